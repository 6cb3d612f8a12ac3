/*
 * Checks apps' own portal APIs built on OMCCustomAPI. A subclass overrides hooks for the HTTP
 * method, the body format, the key path to the data, the data type, the bean class and the
 * parameters. request then sends the call for the given interface code and hands the parsed data
 * to the callback. Also covered are OMCGDLiveAPI's channel list and lookup by id, and the error
 * codes for a portal refusal and for an interface code the server does not serve.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;

import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannelGD;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.util.ArrayMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OMCCustomAPITest extends PortalTestBase {

    /** An app's own API: GET, a list under data.liveCategoryList. */
    static class CategoryAPI extends OMCCustomAPI {
        @Override
        public String[] dataRootKey() {
            // The keys are followed from the top of the response: first data, then
            // liveCategoryList inside it.
            return new String[]{"data", "liveCategoryList"};
        }

        @Override
        public Class dataClass() {
            // There is no dataType override, and the test expects a list of LiveCategory beans
            // from this class.
            return LiveCategory.class;
        }
    }

    /** An app's own API: POST with a JSON body, one bean under data.programinfo. */
    static class ProgramAPI extends OMCCustomAPI {
        @Override
        public int httpMethod() {
            return POST;
        }

        @Override
        public OMCBodyForm bodyFormat() {
            return OMCBodyForm.Json;
        }

        @Override
        public String[] dataRootKey() {
            return new String[]{"data", "programinfo"};
        }

        @Override
        public OMCResponseDataType dataType() {
            // Bean makes the data at the key path parse as one VodProgram instead of a list.
            return OMCResponseDataType.Bean;
        }

        @Override
        public Class dataClass() {
            return VodProgram.class;
        }

        @Override
        public Map<String, String> parameters() {
            // The only parameter is programID p2; the name checked below is that program's.
            Map<String, String> p = new ArrayMap<>();
            p.put("programID", "p2");
            return p;
        }
    }

    @Test
    public void subclassRequests() throws Exception {
        Result<List<LiveCategory>> categories = new Result<>();
        // The interface code chooses the portal call that is made; the hooks above decide how it
        // is sent and parsed.
        new CategoryAPI().request("ptl_ipvp_live_live003", categories);
        assertEquals(3, categories.ok().size());

        Result<VodProgram> program = new Result<>();
        new ProgramAPI().request("ptl_ipvp_vod_vod013", program);
        assertEquals("Road Home", program.ok().getProgramName());
    }

    @Test
    public void gdLiveChannelListAndChannelsById() throws Exception {
        OMCGDLiveAPI api = new OMCGDLiveAPI();
        Result<List<LiveChannelGD>> list = new Result<>();
        // Indexes 0 to 9 allow up to ten records, but category c1 has three; sorted by name,
        // Bubbles comes first.
        api.getChannelList(0, 9, OMCGDLiveAPI.SORT_TYPE_NAME, null, null, "c1", list);
        assertEquals(3, list.ok().size());
        assertEquals("Bubbles", list.value.get(0).getChannelName());
        assertEquals("U004", list.value.get(0).getChannelUniqueID());

        Result<List<LiveChannelGD>> byId = new Result<>();
        // Two unique ids are asked for and both channels are returned.
        api.getChannelById(Arrays.asList("U003", "U001"), byId);
        assertEquals(2, byId.ok().size());
        assertEquals("Arena", byId.value.get(1).getChannelName());
    }

    @Test
    public void refusalsAndHttpErrors() throws Exception {
        Result<Object> refused = new Result<>();
        // A plain OMCCustomAPI with no overrides still reports a portal refusal as -20003.
        new OMCCustomAPI().request("ptl_ipvp_cmn_cmn015", refused);
        assertEquals(-20003, refused.failed().getErrorCode());

        Result<Object> missing = new Result<>();
        // An interface code the server has no call for ends in -3002, an HTTP-level error rather
        // than a portal refusal.
        new OMCCustomAPI().request("ptl_ipvp_none", missing);
        assertEquals(-3002, missing.failed().getErrorCode());
    }
}
