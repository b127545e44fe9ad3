/*
 * Runs a UPnP control point and a renderer device in one process on the loopback address, with the
 * SSDP port taken from a UDP socket briefly opened on a free port. setUp builds the device from
 * inline description and SCPD XML and gives it an action handler that accepts volumes from 0 to
 * 100. Device additions, removals and event notifications are written as strings into blocking
 * queues, which the tests poll with timeouts; a null from a poll means nothing arrived in time.
 * tearDown stops both ends and clears the shared DeviceCache. The last test drives SsdpTaskManager
 * with a one-thread executor whose one-slot queue drops the oldest waiting task.
 */
package com.dortenia.mediacenter.core.upnp;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpTask;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpTaskManager;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import java.io.ByteArrayInputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A control point and a device on 127.0.0.1, with SSDP unicast on a free port. */
@RunWith(RobolectricTestRunner.class)
public class UpnpTest {
    /**
     * The service type used both to search for the device and to look up its single service on
     * either side.
     */
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
    /**
     * One MediaRenderer with UDN uuid:test-1 and a single RenderingControl service; the SCPD,
     * control and event paths are given relative to the device.
     */
    private static final String DESCRIPTION = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
            + "<friendlyName>Test renderer</friendlyName><UDN>uuid:test-1</UDN><serviceList><service>"
            + "<serviceType>" + RC + "</serviceType><serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId>"
            + "<SCPDURL>/rc/scpd.xml</SCPDURL><controlURL>/rc/control</controlURL><eventSubURL>/rc/event</eventSubURL>"
            + "</service></serviceList></device></root>";
    /**
     * SetVolume takes one in and one out argument; Volume is evented (sendEvents=yes) and limited
     * to 0..100, and the search test reads that maximum back from the found device.
     */
    private static final String SCPD = "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList><action>"
            + "<name>SetVolume</name><argumentList>"
            + "<argument><name>DesiredVolume</name><direction>in</direction></argument>"
            + "<argument><name>CurrentVolume</name><direction>out</direction></argument>"
            + "</argumentList></action></actionList><serviceStateTable><stateVariable sendEvents=\"yes\">"
            + "<name>Volume</name><dataType>ui2</dataType>"
            + "<allowedValueRange><minimum>0</minimum><maximum>100</maximum></allowedValueRange>"
            + "</stateVariable></serviceStateTable></scpd>";

    /**
     * Holds added or removed plus the UDN, e.g. added uuid:test-1.
     */
    private final BlockingQueue<String> devices = new LinkedBlockingQueue<String>();
    /**
     * Holds the sequence number and var=value, e.g. 0 Volume=10 for the first notification after
     * subscribing.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private final ControlPoint controlPoint = new ControlPoint();
    private Device device;
    /**
     * Written by the listener thread in deviceAdded and read by the test thread, hence volatile;
     * announced returns it once the matching queue entry appears.
     */
    private volatile Device found;

    private static Node parse(String xml) throws Exception {
        return new JaxpParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Before
    public void setUp() throws Exception {
        // Binding port 0 yields a free UDP port; the socket is closed at once so the SSDP code can
        // bind that number through the SSDP_PORT property.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        // sets the volume if it is 0..100
        device = new Device(parse(DESCRIPTION)) {
            @Override
            protected boolean actionControlReceived(Action action, ActionRequest request) {
                String volume = action.getArgumentValue("DesiredVolume");
                // String.matches needs the whole value to match: one or two digits, or exactly
                // 100. So 30 passes, while 300 fails with UPnP error 601.
                if (!volume.matches("\\d\\d?|100")) {
                    action.setStatus(601, "Argument Value Out of Range");
                    return false;
                }
                // Updates the evented state variable as well as the output argument, so the
                // device's state follows every accepted SetVolume.
                action.getService().getStateVariable("Volume").setValue(volume);
                action.setArgumentValue("CurrentVolume", volume);
                return true;
            }
        };
        // The SCPD is attached directly, so the service knows SetVolume and the Volume variable
        // before the device starts.
        device.getService(RC).setSCPDNode(parse(SCPD));
        // A new subscriber is expected to receive this value of 10 as its first event, numbered 0.
        device.getService(RC).getStateVariable("Volume").setValue("10");
        controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device added) {
                found = added;
                devices.add("added " + added.getUDN());
            }

            @Override
            public void deviceRemoved(Device removed) {
                devices.add("removed " + removed.getUDN());
            }
        });
        controlPoint.addEventListener(new EventListener() {
            @Override
            public void eventNotifyReceived(String uuid, long seq, String varName, String value) {
                events.add(seq + " " + varName + "=" + value);
            }
        });
        assertTrue(controlPoint.start());
        assertTrue(device.start());
    }

    @After
    public void tearDown() {
        device.stop();
        controlPoint.stop();
        // DeviceCache is a singleton, so without clearing it a device found in one test would
        // still be cached in the next.
        DeviceCache.getInstance().clearCache();
    }

    /**
     * Makes the device announce itself, waits up to five seconds for the control point to add it,
     * and returns the Device that the listener stored.
     */
    private Device announced() throws InterruptedException {
        device.announce();
        assertEquals("added uuid:test-1", devices.poll(5, SECONDS));
        return found;
    }

    @Test
    public void searchFindsTheDeviceByeByeRemovesItAndAnnounceAddsIt() throws Exception {
        // A search for a type the device lacks must add nothing within 300 ms; the following
        // search for its service type finds it.
        controlPoint.search("urn:schemas-upnp-org:device:MediaServer:1", 1);
        assertNull(devices.poll(300, MILLISECONDS));
        controlPoint.search(RC, 1);
        assertEquals("added uuid:test-1", devices.poll(5, SECONDS));
        // The listener is expected to receive the very object held in the cache.
        assertSame(found, DeviceCache.getInstance().getDeviceByUDN("uuid:test-1"));
        assertEquals("Test renderer", found.getFriendlyName());
        assertEquals("127.0.0.1", found.getInterfaceAddress());
        // The found device's service is expected to carry the allowed range from the SCPD, with
        // maximum 100.
        assertEquals("100", found.getService(RC).getStateVariable("Volume").getAllowedValueRange().getMaximum());

        // byebye must remove the device both from the listener's view and from the cache; the
        // later announce adds it back once, as the final 300 ms poll expects no further entry.
        device.byebye();
        assertEquals("removed uuid:test-1", devices.poll(5, SECONDS));
        assertFalse(DeviceCache.getInstance().hasDevice("uuid:test-1"));
        announced();
        assertNull(devices.poll(300, MILLISECONDS));
    }

    @Test
    public void actionAnswersItsOutputOrAnUpnpError() throws Exception {
        // Built from the SetVolume action of the service that the control point found.
        Action action = new Action(announced().getService(RC).getAction("SetVolume"));
        ActionRequest request = new ActionRequest();
        action.setArgumentValue("DesiredVolume", "30");
        // true keeps the connection alive for the next post on the same ActionRequest.
        assertTrue(request.post(action, true));
        assertEquals("30", action.getArgumentValue("CurrentVolume"));

        // on the kept-alive connection
        action.setArgumentValue("DesiredVolume", "300");
        // 300 fails the device's check, so post returns false and the action carries the code and
        // text that the handler set.
        assertFalse(request.post(action, true));
        assertEquals(601, action.getStatusCode());
        assertEquals("Argument Value Out of Range", action.getStatusDescription());

        // SetMute is not in the SCPD, so the device is expected to answer 401, the UPnP code for
        // an invalid action.
        Action unknown = new Action(action.getService(), parse("<action><name>SetMute</name></action>"));
        assertFalse(request.post(unknown, false));
        assertEquals(401, unknown.getStatusCode());
    }

    @Test
    public void subscriberGetsTheEventsUntilItUnsubscribes() throws Exception {
        Service service = announced().getService(RC);
        // Asks for a 60-second subscription; the first event has sequence 0 with the current value
        // 10, and the change to 40 is expected as sequence 1.
        assertTrue(controlPoint.subscribe(service, 60));
        assertEquals("0 Volume=10", events.poll(5, SECONDS));
        device.getService(RC).getStateVariable("Volume").setValue("40");
        assertEquals("1 Volume=40", events.poll(5, SECONDS));

        // a renewal keeps the subscription: no new first event
        assertTrue(controlPoint.subscribe(service, 60));
        // After unsubscribing, the change to 50 must bring no event within 300 ms.
        assertTrue(controlPoint.unsubscribe(service));
        assertFalse(controlPoint.isSubscribed(service));
        device.getService(RC).getStateVariable("Volume").setValue("50");
        assertNull(events.poll(300, MILLISECONDS));
    }

    /** A task that waits for the gate, then records its name. */
    private static class GatedTask extends SsdpTask {
        /**
         * Returned as the target and added to ran when the task finishes.
         */
        final String name;
        final CountDownLatch gate;
        final BlockingQueue<String> ran;
        /**
         * Set on the pool thread at the end of run and read through isFinished from other threads,
         * hence volatile.
         */
        volatile boolean finished;
        GatedTask(String name, CountDownLatch gate, BlockingQueue<String> ran) {
            this.name = name;
            this.gate = gate;
            this.ran = ran;
        }
        @Override public boolean isFinished() { return finished; }
        @Override public String getTarget() { return name; }
        @Override public void cancel() { }
        /**
         * An interrupt also ends the wait, so the task still records its name and finishes instead
         * of hanging at the gate.
         */
        @Override public void run() {
            try {
                gate.await();
            } catch (InterruptedException e) {
            }
            ran.add(name);
            finished = true;
        }
    }

    @Test
    public void aTaskDroppedFromAFullQueueCanBeSubmittedAgain() throws Exception {
        // One thread and a queue of one: a takes the thread, b waits in the queue, and c's arrival
        // makes DiscardOldestPolicy drop b, the oldest queued task, and queue c in its place.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, SECONDS,
                new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
        // The manager runs on this executor, so the test controls when its queue is full.
        SsdpTaskManager manager = new SsdpTaskManager(executor);
        CountDownLatch gate = new CountDownLatch(1);
        BlockingQueue<String> ran = new LinkedBlockingQueue<String>();
        GatedTask b = new GatedTask("b", gate, ran);
        manager.submit(new GatedTask("a", gate, ran)); // runs, waiting at the gate
        manager.submit(b); // queued
        manager.submit(new GatedTask("c", gate, ran)); // the queue is full: b is dropped
        gate.countDown();
        // Opening the gate lets a finish; c runs next on the single thread.
        assertEquals("a", ran.poll(5, SECONDS));
        assertEquals("c", ran.poll(5, SECONDS));
        // b was dropped without running, so its finished flag is still false; submitting it again
        // is expected to run it.
        manager.submit(b);
        assertEquals("b", ran.poll(5, SECONDS));
        manager.shutdownNow();
    }
}
