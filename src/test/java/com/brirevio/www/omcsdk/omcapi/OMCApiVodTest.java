/*
 * Checks the VOD calls against the portal server: the column list, the programs of one column
 * sorted by click count, all episodes of a program or a single one, and program details. A program
 * the server does not know ends in a portal refusal whose message carries the server's text.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.omcapi.bean.VodCategory;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OMCApiVodTest extends PortalTestBase {

    @Test
    public void columnsProgramsEpisodesAndInfo() throws Exception {
        Result<List<VodCategory>> columns = new Result<>();
        OMCApiVod.getCategories(columns);
        assertEquals(2, columns.ok().size());
        assertEquals("Series", columns.value.get(1).getCategoryName());

        // the most played program of column m1 alone
        Result<List<VodProgram>> programs = new Result<>();
        // A start and an end index of 0 select a single record; the null arguments leave the other
        // filters unset.
        OMCApiVod.getVodPrograms(0, 0, "m1", null, null, null, null,
                OMCApiVod.VodListSortType.CLICK_NUMBER, programs);
        assertEquals(1, programs.ok().size());
        assertEquals("p2", programs.value.get(0).getProgramID());

        Result<List<VodProgramItem>> episodes = new Result<>();
        // Without the extra episode argument, both episodes of p3 come back.
        OMCApiVod.getVodEpisodes("p3", null, null, episodes);
        assertEquals(2, episodes.ok().size());
        Result<List<VodProgramItem>> second = new Result<>();
        // The extra "2" narrows the result to one episode, which comes back as the only list
        // entry.
        OMCApiVod.getVodEpisodes("p3", null, null, "2", second);
        assertEquals("High Tide", second.ok().get(0).getEpisodeName());

        Result<VodProgram> info = new Result<>();
        // Details are looked up by program id; here the third argument is set and the second is
        // left null.
        OMCApiVod.getVodProgramInfo("p1", null, "prov", info);
        assertEquals("The Long Road", info.ok().getProgramName());
    }

    @Test
    public void portalRefusalReachesTheCallback() throws Exception {
        Result<VodProgram> info = new Result<>();
        OMCApiVod.getVodProgramInfo("p9", null, null, info);
        OMCError error = info.failed();
        // A refusal from the portal maps to -20003, and the server's text is kept in the message.
        assertEquals(-20003, error.getErrorCode());
        assertTrue(error.getErrorMsg().contains("no such program"));
    }
}
