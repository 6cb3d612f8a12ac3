/*
 * Checks how received bytes are parsed into result objects. A push command with its last byte
 * altered must parse as an ERROR resource with the check-code message. A pull reply that carries
 * no media must keep its sync code but report failure with its own error message.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OMCInterResTest {
    @Test
    public void damagedPacketsAndEmptyPullRepliesBecomeErrors() {
        byte[] push = OMCInterCommand.pushCommand(OMCInterMedia.shareVideo("http://127.0.0.1/a.mp4")).commandData();
        // Incrementing the last byte makes the check value no longer match the content, so parsing
        // takes the error path instead of reading a media share.
        push[push.length - 1]++;
        OMCReceiveRes damaged = new OMCReceiveRes(push, "10.231.7.1");
        assertEquals(OMCReceiveRes.ResourceType.ERROR, damaged.getResourceType());
        assertEquals("互动指令校验码无效", damaged.getError().getErrorMsg());

        // the box plays nothing: its pull reply carries no media
        byte[] pullAck = OMCInterReplyCommand.repleyPullCommand((OMCInterMedia) null, "8800123", 4711,
                OMCInterDevice.OMCInterDeviceType.TYPE_STB_OTT).commandData();
        OMCInterRes res = new OMCInterRes(pullAck, "10.231.7.2");
        // The sync code 4711 survives even though the reply reports failure.
        assertEquals(4711, res.getSyncCode());
        assertFalse(res.isResult());
        assertEquals("机顶盒未播放节目", res.getError().getErrorMsg());
    }
}
