package com.cyrolin.vokol.android;

import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.model.VokolSpeakerNote;
import com.cyrolin.vokol.android.model.VokolWorkshop;
import com.cyrolin.vokol.android.util.DbUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The stored copies behind the speaker, schedule and workshop screens, and the speaker notes. */
public class DbUtilsTest extends AppTest {

    @Test
    public void speakersRoundTripAndReplaceById() {
        DbUtils.dbReplaceSpeaker(app(), new VokolSpeaker(1, "http://img.example/1.png", "Mara", "Lead", "Lantern",
                "Bio", "http://a.example,http://b.example", "mara", "Keynote"));
        DbUtils.dbReplaceSpeaker(app(), new VokolSpeaker(2, "", "Jonas", "Dev", "Quayside", "Bio 2", "", "", "Talk"));
        DbUtils.dbReplaceSpeaker(app(), new VokolSpeaker(2, "", "Jonas B.", "Dev", "Quayside", "Bio 2", "", "", "Talk"));
        List<String> stored = new ArrayList<>();
        for (VokolSpeaker s : DbUtils.dbGetSpeakerList(app())) {
            stored.add(s.getDbId() + "|" + s.getImageUrl() + "|" + s.getName() + "|" + s.getTitle() + "|"
                    + s.getCompany() + "|" + s.getDescription() + "|" + s.getUrlCsv() + "|" + s.getTwitter());
        }
        assertEquals(Arrays.asList("1|http://img.example/1.png|Mara|Lead|Lantern|Bio|http://a.example,http://b.example|mara",
                "2||Jonas B.|Dev|Quayside|Bio 2||"), stored);

        DbUtils.dbDeleteSpeakerAll(app());
        assertTrue(DbUtils.dbGetSpeakerList(app()).isEmpty());
    }

    @Test
    public void scheduleDaysAndEventsRoundTrip() {
        DbUtils.dbReplaceDay(app(), new VokolDay(2, "Day 2", "2025-09-17 00:00:00"));
        VokolDay day = DbUtils.dbGetDayList(app()).get(0);
        assertEquals("2|Day 2|2025-09-17 00:00:00", day.getDbId() + "|" + day.getName() + "|" + day.getDateTime());

        DbUtils.dbReplaceEvent(app(), new VokolEvent(202, 2, "Afternoon Workshops", "2025-09-17 13:30:00",
                "2025-09-17 15:30:00", "workshop", "1:30 PM - 3:30 PM", "Room C", "Testing workshop.", "1,3"));
        VokolEvent e = DbUtils.dbGetEventList(app()).get(0);
        assertEquals("202|2|Afternoon Workshops|2025-09-17 13:30:00|2025-09-17 15:30:00|workshop|1:30 PM - 3:30 PM|Room C|Testing workshop.|1,3",
                e.getDbId() + "|" + e.getDayId() + "|" + e.getName() + "|" + e.getStartTime() + "|" + e.getEndTime() + "|"
                        + e.getType() + "|" + e.getShowTime() + "|" + e.getLocation() + "|" + e.getDescription() + "|"
                        + e.getSpeakerIdCsv());

        DbUtils.dbDeleteEventAll(app());
        assertTrue(DbUtils.dbGetEventList(app()).isEmpty());
    }

    @Test
    public void workshopsKeepTheirSpeakerIds() {
        DbUtils.dbReplaceWorkshop(app(), new VokolWorkshop(3, "Testing Without Tears", "Room C", Arrays.asList(1, 3), 202));
        DbUtils.dbReplaceWorkshop(app(), new VokolWorkshop(4, "Open Lab", "Room D", new ArrayList<Integer>(), 202));
        List<VokolWorkshop> stored = DbUtils.dbGetWorkshopList(app());
        VokolWorkshop w = stored.get(0);
        assertEquals("3|Testing Without Tears|Room C|202", w.getDbId() + "|" + w.getName() + "|" + w.getLocation() + "|" + w.getEventId());
        assertEquals(Arrays.asList(1, 3), w.getSpeakerIds());
        assertTrue(stored.get(1).getSpeakerIds().isEmpty());
    }

    @Test
    public void speakerNoteIsKeptPerSpeakerAndReplaced() {
        assertNull(DbUtils.dbGetSpeakerNote(app(), 1));
        DbUtils.dbReplaceSpeakerNote(app(), new VokolSpeakerNote(1, "first"));
        DbUtils.dbReplaceSpeakerNote(app(), new VokolSpeakerNote(1, "Ask about release trains"));
        DbUtils.dbReplaceSpeakerNote(app(), new VokolSpeakerNote(3, "Layout grids"));
        assertEquals("Ask about release trains", DbUtils.dbGetSpeakerNote(app(), 1).getNote());
        assertEquals("Layout grids", DbUtils.dbGetSpeakerNote(app(), 3).getNote());
        assertNull(DbUtils.dbGetSpeakerNote(app(), 2));
    }
}
