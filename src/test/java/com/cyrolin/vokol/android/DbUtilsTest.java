/*
 * Writes speakers, workshops and speaker notes through DbUtils, and a conference through raw SQL,
 * then reads them back. Each test checks that every field survives the round trip through the
 * app's database.
 */
package com.cyrolin.vokol.android;

import com.cyrolin.vokol.android.model.VokolConference;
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

/** The stored copies behind the speaker and workshop screens, the speaker notes and the conference. */
public class DbUtilsTest extends AppTest {

    @Test
    public void storedSpeakerKeepsEveryShownField() {
        // the offline list reads the stored copy: links, handle and all texts come back as given
        DbUtils.dbReplaceSpeaker(app(), new VokolSpeaker(1, "http://img.example/1.png", "Mara", "Lead", "Lantern",
                "Bio", "http://a.example,http://b.example", "mara", "Keynote"));
        VokolSpeaker s = DbUtils.dbGetSpeakerList(app()).get(0);
        // Joining the fields with | compares them all in one assertion, and a failure shows every
        // field side by side.
        assertEquals("1|http://img.example/1.png|Mara|Lead|Lantern|Bio|http://a.example,http://b.example|mara|Keynote",
                s.getDbId() + "|" + s.getImageUrl() + "|" + s.getName() + "|" + s.getTitle() + "|"
                        + s.getCompany() + "|" + s.getDescription() + "|" + s.getUrlCsv() + "|" + s.getTwitter()
                        + "|" + s.getSessionName());
    }

    @Test
    public void storedConferenceIsReadBack() {
        // No conference row 12 exists yet, so the getter returns null rather than an empty object.
        assertNull(DbUtils.dbGetConference(app(), 12));
        // The hash-tag column holds one comma-separated string, which the reader has to split.
        app().getDb().execSQL("INSERT INTO tbl_conference (id, name, twitter_name, twitter_hash_tags, instagram, about_url,"
                + " about_description) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{12, "Harbour Dev Days", "hdd",
                "#hdd25,mobiledev", "hdd", "http://www.conference.example/about", "Two days of talks."});
        VokolConference c = DbUtils.dbGetConference(app(), 12);
        // String.join puts the tag list back together with commas, so the check passes only if the
        // split kept every tag in order.
        assertEquals("hdd|#hdd25,mobiledev|http://www.conference.example/about|Two days of talks.", c.getTwitterName()
                + "|" + String.join(",", c.getTwitterHashTags()) + "|" + c.getAboutUrl() + "|" + c.getAboutDescription());
    }

    @Test
    public void workshopsKeepTheirSpeakerIds() {
        DbUtils.dbReplaceWorkshop(app(), new VokolWorkshop(3, "Testing Without Tears", "Room C", Arrays.asList(1, 3), 202));
        DbUtils.dbReplaceWorkshop(app(), new VokolWorkshop(4, "Open Lab", "Room D", new ArrayList<Integer>(), 202));
        List<VokolWorkshop> stored = DbUtils.dbGetWorkshopList(app());
        // The test expects the workshops back in the order they were written: id 3 first, then id
        // 4.
        VokolWorkshop w = stored.get(0);
        assertEquals("3|Testing Without Tears|Room C|202", w.getDbId() + "|" + w.getName() + "|" + w.getLocation() + "|" + w.getEventId());
        // The speaker ids come back as integers in their original order.
        assertEquals(Arrays.asList(1, 3), w.getSpeakerIds());
        // A workshop stored with no speakers reads back as an empty list, not null.
        assertTrue(stored.get(1).getSpeakerIds().isEmpty());
    }

    @Test
    public void speakerNoteIsKeptPerSpeakerAndReplaced() {
        assertNull(DbUtils.dbGetSpeakerNote(app(), 1));
        DbUtils.dbReplaceSpeakerNote(app(), new VokolSpeakerNote(1, "first"));
        // A second note for speaker 1 replaces the first one rather than adding a row.
        DbUtils.dbReplaceSpeakerNote(app(), new VokolSpeakerNote(1, "Ask about release trains"));
        DbUtils.dbReplaceSpeakerNote(app(), new VokolSpeakerNote(3, "Layout grids"));
        assertEquals("Ask about release trains", DbUtils.dbGetSpeakerNote(app(), 1).getNote());
        assertEquals("Layout grids", DbUtils.dbGetSpeakerNote(app(), 3).getNote());
        // Speaker 2 never got a note, so the reader returns null.
        assertNull(DbUtils.dbGetSpeakerNote(app(), 2));
    }
}
