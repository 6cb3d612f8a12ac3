/*
 * Runs the sender half of a LAN interaction test. It configures the interaction layer for UDP on
 * the port in the omc.port property, scans for a local device, checks that the device found is the
 * expected box, and makes it the session's current device. It then sends the shared push, pull and
 * key commands, a button command and a status check to that box. Each asynchronous call gets its
 * own Reply, and await blocks until that reply's callback has delivered a value.
 */
package com.brirevio.www.omcsdk.omcInter;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brirevio.www.omcsdk.omcInter.InterHosts.Reply;
import static com.brirevio.www.omcsdk.omcInter.InterHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone (sender) side over LAN, run by OMCLANInterTest in a JVM of its own in the phone's
 * network namespace (omc.port, omc.box: the set-top box's address).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {
    @Test
    public void senderFindsAndCommandsTheBox() throws Exception {
        // initLAN has to run before the session is used, because the scan and all commands go over
        // the transport it sets up. Integer.getInteger gives null when omc.port is not set, so the
        // launching process must pass it.
        OMCInterConfig.getInstance().initLAN(RuntimeEnvironment.getApplication(),
                OMCInterConfig.OMCLANInterNetworkType.TYPE_UDP, Integer.getInteger("omc.port"));
        OMCInterSession session = OMCInterSession.getInstance();
        Reply scan = new Reply();
        session.scanLocalDevices(scan);
        // The cast relies on the scan delivering a device as its result.
        OMCInterDevice box = (OMCInterDevice) await(scan);
        // The box is identified by its address, which the launcher passes in the omc.box property.
        assertEquals(System.getProperty("omc.box"), box.getDeviceURI());
        assertEquals(BoxHost.TYPE, box.getDeviceType());
        // From here on the session's commands go to this box.
        session.setCurDevice(box);
        assertEquals(box, session.getCurDevice());

        // Runs the push, pull and key exchanges kept in InterHosts against the current device.
        InterHosts.pushPullAndKey(session);
        // a heartbeat is answered by the receiver itself
        Reply heart = new Reply();
        session.sendInterCommand(OMCInterCommand.buttonCommand(1), heart);
        assertTrue(((OMCInterRes) await(heart)).isResult());
        Reply status = new Reply();
        // The status check is expected to report true while the box is reachable.
        session.checkStatus(status);
        assertEquals(true, await(status));
    }
}
