/*
 * Checks CSVUtils in both directions: text to maps and sets, and maps, lists, arrays and enum sets
 * back to text or ordinals. It also checks edits on comma-separated ints and on int and object
 * arrays. Null and empty inputs are covered too.
 */
package com.dortenia.mediacenter.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.ElementType;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSVUtilsTest {
    @Test
    public void convertsBetweenCsvAndCollections() {
        // A repeated key keeps its last value (a=3), while the map keeps the order in which keys
        // first appear.
        Map<String, String> map = CSVUtils.CSVToMap("a=1,b=2,a=3", ",");
        assertEquals("{a=3, b=2}", map.toString());
        Map<String, String> padded = new LinkedHashMap<String, String>();
        padded.put(" k ", " v ");
        padded.put("x", "y");
        // With trimming on, keys and values lose their padding: " k " and " v " become k=v.
        assertEquals("k=v;x=y", CSVUtils.mapToCSV(padded, ";", true));

        assertEquals("1,2", CSVUtils.arrayToCSV(new String[] {"1", "2"}, ","));
        assertEquals("a|b", CSVUtils.listToCSV(Arrays.asList(" a", "b "), "|", true));
        assertEquals("1, 2", CSVUtils.listObjectsToCSV(Arrays.asList(1, 2), ", ", false));
        // The result holds the enum ordinals in ElementType, where FIELD is 1 and METHOD is 2.
        assertArrayEquals(new int[] {1, 2},
                CSVUtils.enumSetToOrdinalArray(EnumSet.of(ElementType.FIELD, ElementType.METHOD)));
        // A set made into an array and back gives an equal set.
        assertEquals(new HashSet<String>(Arrays.asList("p", "q")),
                CSVUtils.arrayToSet(CSVUtils.setToArray(new HashSet<String>(Arrays.asList("p", "q")), String.class)));
        assertEquals("", CSVUtils.arrayToCSV(null, ","));
        assertTrue(CSVUtils.CSVToMap(null, ",").isEmpty());
        // Null inputs give an empty string, an empty map and a null item instead of throwing.
        assertNull(CSVUtils.getFirstItem(null));
    }

    @Test
    public void editsIntCsvAndArrays() {
        assertEquals("3", CSVUtils.appendIntCSV(null, 3, ","));
        assertEquals("1,2,3", CSVUtils.appendIntCSV("1,2", 3, ","));
        assertTrue(CSVUtils.containIntCSV("1,2,3", 2, ","));
        assertFalse(CSVUtils.containIntCSV("", 2, ","));
        // The remaining ints are compared as a set because the order after deleting is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("1", "3")),
                new HashSet<String>(Arrays.asList(CSVUtils.deleteIntCSV("1,2,3", 2, ",").split(","))));
        assertEquals("", CSVUtils.deleteIntCSV(null, 2, ","));

        int[] added = CSVUtils.addUniqueIntToArray(new int[] {4, 5}, 5);
        // Sorted before comparing because order is not promised; 5 was already present, so the
        // array is unchanged.
        Arrays.sort(added);
        assertArrayEquals(new int[] {4, 5}, added);
        assertArrayEquals(new int[] {4}, CSVUtils.removeIntFromArray(new int[] {4, 5}, 5));
        assertTrue(CSVUtils.arrayContainsInt(new int[] {4, 5}, 5));
        // A null array gives null, not a new one-element array.
        assertNull(CSVUtils.addUniqueIntToArray(null, 1));

        // The element is added because it is absent, and removing it again leaves the original
        // single element.
        String[] names = CSVUtils.addUniqueElementToArray(new String[] {"a"}, "b", String.class);
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), CSVUtils.arrayToSet(names));
        assertArrayEquals(new String[] {"a"}, CSVUtils.removeElementFromArray(names, "b", String.class));
    }
}
