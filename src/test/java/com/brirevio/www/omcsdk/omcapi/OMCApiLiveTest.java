/*
 * Walks through the live calls against the portal server. It fetches the categories, then a page
 * of channels in the first category sorted by score, then the current and next programme of one
 * channel, and finally a channel's guide over a time range. Each step checks counts and a few
 * fields of the parsed beans.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.omcapi.bean.CurrentEpg;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcutils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OMCApiLiveTest extends PortalTestBase {

    @Test
    public void categoriesChannelsAndEpgs() throws Exception {
        Result<List<LiveCategory>> categories = new Result<>();
        OMCApiLive.getLiveCategories(categories);
        assertEquals(3, categories.ok().size());

        // the first category (c1) by audience, records 0..1 of three
        String c1 = categories.value.get(0).getCategoryId();
        Result<List<LiveChannel>> channels = new Result<>();
        // The two numbers are the first and last record index, both included, so 0 and 1 yield two
        // channels.
        OMCApiLive.getChannelList(0, 1, OMCApiLive.ChannelListSortType.SCORE, null, null, c1, channels);
        assertEquals(2, channels.ok().size());
        assertEquals("ch1", channels.value.get(0).getChannelId());
        assertEquals("World Report", channels.value.get(1).getChannelName());

        Result<List<CurrentEpg>> current = new Result<>();
        OMCApiLive.getCurrentEPG(-1, -1, OMCApiLive.EPGListSortType.NAME, "0", "c2", "ch1", current);
        assertEquals(1, current.ok().size());
        // Now is formatted in the portal's time pattern so it can be compared with the programme
        // times as plain strings, which orders correctly for fixed-width times like the 14-digit
        // start times below.
        String now = new SimpleDateFormat(DateUtil.TYPE_PORTAL, Locale.US).format(new Date());
        CurrentEpg epg = current.value.get(0);
        assertEquals("ch1", epg.getChannelID());
        // The current programme must cover now: it starts at or before now and ends after it.
        assertTrue(epg.getCurrentStartTime().compareTo(now) <= 0 && now.compareTo(epg.getCurrentEndTime()) < 0);
        // The next programme starts exactly where the current one ends.
        assertEquals(epg.getCurrentEndTime(), epg.getNextStartTime());

        Result<List<Epg>> epgs = new Result<>();
        OMCApiLive.getEpgs("ch2", "20260101000000", "20260102060000", epgs);
        assertEquals(3, epgs.ok().size());
        assertEquals("Global Evening", epgs.value.get(1).getEpgName());
        // Start times come back in the same 14-digit form as the range arguments.
        assertEquals("20260102000000", epgs.value.get(2).getStartTime());
    }
}
