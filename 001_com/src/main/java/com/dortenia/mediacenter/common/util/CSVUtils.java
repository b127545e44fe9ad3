package com.dortenia.mediacenter.common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * CSV字符串格式转换类
 * CSV(分隔符分隔值Character-Separated Values) 例如：   sdfasd,aeq,eqr,rqwwe,
 * </pre>
 * 
 */
public class CSVUtils
{
    /**
     * CSV格式字符串转成Map
     * 
     * @param csv
     *            CSV格式字符串
     * @param divisionStr
     *            分隔符
     * @return Map
     */
    public static Map<String, String> CSVToMap(String csv, String divisionStr)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (!StringUtils.isEmptyObj(csv))
        {
            // String.split takes divisionStr as a regular expression, so separators such as "|" or
            // "." match differently from the literal character. Trailing empty entries are
            // dropped.
            String[] keyValueStrs = csv.split(divisionStr);
            for (String keyValueStr : keyValueStrs)
            {
                // Each entry must contain "=", or keyAndValue[1] throws
                // ArrayIndexOutOfBoundsException. For "a=b=c" only "b" is kept as the value. A
                // repeated key keeps its first position in the LinkedHashMap but takes the later
                // value.
                String[] keyAndValue = keyValueStr.split("=");
                map.put(keyAndValue[0], keyAndValue[1]);
            }
        }
        return map;
    }

    /**
     * 向泛型数组中添加新元素(不重复)
     * 
     * @param array
     * @param e
     * @param classType
     * @return new array
     */
    public static <T> T[] addUniqueElementToArray(T[] array, T e,
            Class<T> classType)
    {
        // arrayToSet returns null for a null array, so array must be non-null before
        // set.add.
        Set<T> set = arrayToSet(array);
        set.add(e);
        return setToArray(set, classType);
    }

    /**
     * 向数组中添加新元素(不重复)
     * 
     * @param intArray
     * @param i
     * @return new array
     */
    public static int[] addUniqueIntToArray(int[] intArray, int i)
    {
        int[] newIntArray = null;
        if (intArray != null)
        {
            // The result is in HashSet iteration order, not input order, and duplicates in
            // intArray collapse. A null intArray returns null rather than an array holding i.
            Set<Integer> set = new HashSet<Integer>(intArray.length);
            for (int value : intArray)
            {
                set.add(value);
            }
            set.add(i);
            newIntArray = new int[set.size()];
            int index = 0;
            for (Integer o : set)
            {
                newIntArray[index] = o;
                index++;
            }
        }
        return newIntArray;
    }

    /**
     * append a int to CSV,separators is <code>divisionStr</code>
     * 
     * @param csv
     *            CSV origin
     * @param addInt
     *            int to be append
     * @param divisionStr
     * @return the CSV with addInt appended; just addInt when csv is null or
     *         empty
     * 
     * @example <code>appendIntCSV("1,2",3,",")</code> return "1,2,3"
     */
    public static String appendIntCSV(String csv, int addInt, String divisionStr)
    {
        // A null csv is treated as empty, so appendIntCSV(null, 3, ",") gives "3" with no leading
        // separator.
        csv = (csv == null) ? "" : csv;
        return "".equals(csv) ? csv + addInt : csv + divisionStr + addInt;
    }

    /**
     * 检查数组中是否包含某个数字
     * 
     * @param array
     * @param i
     */
    public static boolean arrayContainsInt(int[] array, int i)
    {
        boolean result = false;
        // array must be non-null; a null array throws NullPointerException.
        for (int j : array)
        {
            if (j == i)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * join a String array into CSV separated by <code>divisionStr</code>
     * 
     * @param stringArray
     * @param divisionStr
     */
    public static String arrayToCSV(String[] stringArray, String divisionStr)
    {
        StringBuffer csv = new StringBuffer();
        if (stringArray != null && stringArray.length > 0)
        {
            // The last item is appended after the loop so that no separator trails. For example,
            // {"1","2"} gives "1,2".
            for (int i = 0; i < stringArray.length - 1; i++)
            {
                csv.append(stringArray[i]).append(divisionStr);
            }
            csv.append(stringArray[stringArray.length - 1]);
        }
        return csv.toString();
    }

    /**
     * change Array to HashSet
     * 
     * @param array
     */
    public static <T> Set<T> arrayToSet(T[] array)
    {
        Set<T> set = null;
        if (array != null)
        {
            set = new HashSet<T>(array.length);
            for (T s : array)
            {
                set.add(s);
            }
        }
        return set;
    }

    /**
     * matches in CSV
     * 
     * @param csv
     *            CSV origin
     * @param i
     * @param divisionStr
     *            separator between string
     * @return true when CSV not null and contain i
     * 
     */
    public static boolean containIntCSV(String csv, int i, String divisionStr)
    {
        boolean result = false;
        if (!StringUtils.isEmptyObj(csv))
        {
            for (String s : csv.split(divisionStr))
            {
                // Every item must parse as an int. An empty item, as in "1,,2", or a non-numeric
                // one throws NumberFormatException.
                if (Integer.parseInt(s) == i)
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 在以分隔符分隔的字符串中删除一个数字项
     * 
     * @param csv
     *            To be delete
     * @param i
     *            numbers To be deleted
     * @param divisionStr
     *            separator between string
     * @return String separator by divisionStr
     */
    public static String deleteIntCSV(String csv, int i, String divisionStr)
    {
        csv = (csv == null) ? "" : csv;
        // Going through a HashSet drops duplicates and loses order. For example, "3,3,5" with 5
        // deleted gives "3". An empty csv splits to one empty item and comes back as "".
        String[] stringArray = csv.split(divisionStr);
        stringArray = removeStringFromArray(stringArray, String.valueOf(i));
        return arrayToCSV(stringArray, divisionStr);
    }

    /**
     * 枚举集合转序号数组
     * 
     * @param enumSet
     *            枚举集合
     */
    public static int[] enumSetToOrdinalArray(Set<?> enumSet)
    {
        int[] resultIntArray = new int[enumSet.size()];
        int index = 0;
        for (Object o : enumSet)
        {
            // Every element must be an Enum, or the cast throws ClassCastException. The ordinals
            // follow the set's iteration order.
            resultIntArray[index] = ((Enum<?>) o).ordinal();
            index++;
        }
        return resultIntArray;
    }

    /**
     * 返回集合中的第一个位置元素
     * 
     * @param collection
     * @return first element in the collection, null when it is null or empty
     */
    public static Object getFirstItem(Collection<?> collection)
    {
        if (null == collection || collection.isEmpty())
        {
            return null;
        }
        else
        {
            // For an unordered collection, "first" is whatever its iterator yields first.
            return collection.iterator().next();
        }
    }

    /**
     * 将集合List类型转换为分隔符分隔值CSV
     * 
     * @param list
     * @param divisionStr
     * @param trimNeed
     *            item need trim?
     * 
     */
    public static String listObjectsToCSV(Collection<?> list,
            String divisionStr, boolean trimNeed)
    {
        StringBuffer csv = new StringBuffer();
        if (list != null && list.size() > 0)
        {
            Iterator<?> itr = list.iterator();
            while (itr.hasNext())
            {
                // A null element throws NullPointerException from toString().
                String item = itr.next().toString();

                if (trimNeed)
                {
                    item = item.trim();
                }
                csv.append(item);
                if (itr.hasNext())
                {
                    csv.append(divisionStr);
                }
            }
        }
        return csv.toString();
    }

    /**
     * 将集合List类型转换为分隔符分隔值CSV
     * 
     * @param stringList
     * @param divisionStr
     * @param trimNeed
     *            item need trim?
     * 
     */
    public static String listToCSV(Collection<String> stringList,
            String divisionStr, boolean trimNeed)
    {
        StringBuffer convertedSB = new StringBuffer();
        if (stringList != null && stringList.size() > 0)
        {
            Iterator<String> itr = stringList.iterator();
            while (itr.hasNext())
            {
                String item = itr.next();

                // A null item is appended as "null" when trimNeed is false, and throws when it is
                // true.
                if (trimNeed)
                {
                    item = item.trim();
                }
                convertedSB.append(item);
                if (itr.hasNext())
                {
                    convertedSB.append(divisionStr);
                }
            }
        }
        return convertedSB.toString();
    }

    public static void main(String[] args)
    {
        String[] ss = new String[3];
        ss[0] = "3";
        ss[1] = "32";
        ss[2] = "332";
        String removedStr = "332";
        // Removing "332" leaves "3" and "32", printed in HashSet order.
        ss = removeStringFromArray(ss, removedStr);
        for (String string : ss)
        {
            System.out.println(string);
        }
        System.out.println(CSVUtils.arrayToCSV(ss, ","));

    }

    /**
     * mapToCSV use to transform a map into CSV String like as
     * key=value,key=value,key=value
     * 
     * @param map
     * @param divisionStr
     *            the divisionString use to separate the key-value pair
     * @param trimNeed
     *            item need trim?
     * @return String CSV that key=value{divisionStr}key=value{divisionStr}
     *         key=value{divisionStr}...
     */
    public static String mapToCSV(Map<String, String> map,
            final String divisionStr, boolean trimNeed)
    {
        StringBuffer csv = new StringBuffer();
        if (map != null && map.size() > 0)
        {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            boolean first = true;
            for (Map.Entry<String, String> entry : entrySet)
            {
                if (!first)
                {
                    csv.append(divisionStr);
                }
                // With trimNeed, a null key or value throws NullPointerException. Without it, the
                // null is written as "null".
                csv.append(trimNeed ? entry.getKey().trim() : entry
                        .getKey());
                csv.append("=");
                csv.append(trimNeed ? entry.getValue().trim() : entry
                        .getValue());
                first = false;
            }
        }
        return csv.toString();
    }

    /**
     * 从泛型数组中删除元素
     * 
     * @param array
     * @param e
     * @param classType
     * @return new array
     */
    public static <T> T[] removeElementFromArray(T[] array, T e,
            Class<T> classType)
    {
        Set<T> set = arrayToSet(array);
        set.remove(e);
        return setToArray(set, classType);
    }

    /**
     * @param intArray
     * @param i
     * @return new intArray
     */
    public static int[] removeIntFromArray(int[] intArray, int i)
    {
        int[] newIntArray = null;
        if (intArray != null)
        {
            Set<Integer> set = new HashSet<Integer>(intArray.length);
            for (int value : intArray)
            {
                set.add(value);
            }
            // Set has only remove(Object), so i is boxed to Integer here and removed by value,
            // never by index.
            set.remove(i);
            newIntArray = new int[set.size()];
            int index = 0;
            for (Integer o : set)
            {
                newIntArray[index] = o;
                index++;
            }
        }
        return newIntArray;
    }

    /**
     * @param stringArray
     * @param needRemovedString
     * @return new stringArray
     */
    public static String[] removeStringFromArray(String[] stringArray,
            String needRemovedString)
    {
        String[] newStringArray = null;
        if (stringArray != null)
        {
            // Duplicates in stringArray collapse, and the result follows HashSet iteration order.
            // A null stringArray returns null.
            Set<String> set = new HashSet<String>(stringArray.length);
            for (String s : stringArray)
            {
                set.add(s);
            }
            set.remove(needRemovedString);
            newStringArray = new String[set.size()];
            int index = 0;
            for (String s : set)
            {
                newStringArray[index] = s;
                index++;
            }
        }
        return newStringArray;
    }

    /**
     * @param set
     * @param classType
     * @return new Array
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] setToArray(Set<T> set, Class<T> classType)
    {
        T[] newArray = null;
        if (set != null)
        {
            // Array.newInstance creates an array whose runtime type is classType, so the unchecked
            // cast to T[] holds. Because the length matches set.size(), toArray fills this array
            // instead of allocating a new one.
            newArray = (T[]) Array.newInstance(classType, set.size());
            newArray = (new ArrayList<T>(set)).toArray(newArray);
        }
        return newArray;
    }
}
