/*
 * Feeds JSON strings straight into each of the five feed handlers and checks what their getters
 * return, with no network or screen involved. Each test reuses one handler for several parse
 * calls. Every assertion after a later parse therefore also shows that the earlier list and error
 * message do not carry over. The string builders at the bottom each emit one complete record, so a
 * test changes only the field it is about, and a dropped record points to that field.
 */
package com.cyrolin.vokol.android;

import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.service.handler.VokolConferenceFeedJSONHandler;
import com.cyrolin.vokol.android.service.handler.VokolDayFeedJSONHandler;
import com.cyrolin.vokol.android.service.handler.VokolEventFeedJSONHandler;
import com.cyrolin.vokol.android.service.handler.VokolSpeakerFeedJSONHandler;
import com.cyrolin.vokol.android.service.handler.VokolWorkshopFeedJSONHandler;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The org.json handlers of the conference and of the feeds behind the speaker, schedule and workshop screens (Android's org.json, so under Robolectric). */
public class JsonHandlersTest extends AppTest {

    @Test
    public void dayHandlerDropsIncompleteDaysAndReportsFailures() {
        // One handler serves all four inputs, so the later checks depend on each parse replacing,
        // not adding to, the day list and the error message.
        VokolDayFeedJSONHandler h = new VokolDayFeedJSONHandler();
        // The second day has no "day" key, so the expected count of one shows that a record
        // missing a field is skipped while the rest of the feed is still read.
        h.parse("{\"success\":true,\"result\":[{\"id\":1,\"name\":\"Day 1\",\"day\":\"2025-09-16 00:00:00\"},"
                + "{\"id\":2,\"name\":\"Day 2\"}]}");
        assertEquals(1, h.getDayList().size());
        assertEquals("2025-09-16 00:00:00", h.getDayList().get(0).getDateTime());
        assertNull(h.getErrorMessage());

        // A failure with a message returns the text through getErrorMessage, and the list read
        // afterwards is empty, so the day from the first parse is gone.
        h.parse("{\"success\":false,\"message\":\"No schedule yet\"}");
        assertEquals("No schedule yet", h.getErrorMessage());
        assertTrue(h.getDayList().isEmpty());

        h.parse("{\"success\":false}"); // no message: nothing to report
        assertNull(h.getErrorMessage());
        h.parse("<html>Bad gateway</html>"); // not JSON: an empty list, never null
        assertTrue(h.getDayList().isEmpty());
        assertNull(h.getErrorMessage());
    }

    @Test
    public void eventHandlerJoinsSpeakerIdsAndDropsEventsMissingKeys() {
        VokolEventFeedJSONHandler h = new VokolEventFeedJSONHandler();
        // Records 7 and 9 carry a short_description and 8 does not. Success is sent as the string
        // "TRUE", and records are still expected, so that string counts as success.
        h.parse("{\"success\":\"TRUE\",\"result\":[" + event(7, "[2,\"3\"]", true) + "," + event(8, "[]", false) + ","
                + event(9, "[]", true) + "]}");
        List<VokolEvent> events = h.getEventList();
        assertEquals(2, events.size()); // 8 has no short_description
        // The speaker ids arrive as the number 2 and the string "3" and come out joined as "2,3".
        assertEquals("2,3", events.get(0).getSpeakerIdCsv());
        // The empty id array of event 9 gives the empty string, not null.
        assertEquals("", events.get(1).getSpeakerIdCsv());
        assertEquals("workshop", events.get(0).getType());

        // A success with a null result is read as an empty feed, not as an error, so no message is
        // set.
        h.parse("{\"success\":true,\"result\":null}");
        assertTrue(h.getEventList().isEmpty());
        assertNull(h.getErrorMessage());
        // The string "no" counts as failure, and the message comes back.
        h.parse("{\"success\":\"no\",\"message\":\"Unknown conference\"}");
        assertEquals("Unknown conference", h.getErrorMessage());
    }

    @Test
    public void speakerHandlerKeepsOnlyHttpImagesAndJoinsLinks() {
        VokolSpeakerFeedJSONHandler h = new VokolSpeakerFeedJSONHandler();
        // Of the four speakers only 1 and 2 are kept: one has an http image and two links, the
        // other an empty image and no links. The inline notes say why 3 and 4 are dropped.
        h.parse("{\"success\":true,\"result\":["
                + speaker(1, "\"http://img.example/1.png\"", "[\"http://a.example\",\"http://b.example\"]") + ","
                + speaker(2, "\"\"", "[]") + ","
                + speaker(3, "null", "[]") + ","                   // JSON null reads as "null", not http(s): dropped
                + speaker(4, "\"\"", "\"http://a.example\"") + "]}"); // links not an array: dropped
        List<VokolSpeaker> speakers = h.getSpeakerList();
        assertEquals(2, speakers.size());
        assertEquals("http://img.example/1.png", speakers.get(0).getImageUrl());
        // Links are joined with a comma and no space, in array order.
        assertEquals("http://a.example,http://b.example", speakers.get(0).getUrlCsv());
        // An empty image_url is kept as the empty string, so only non-empty values have to be
        // http.
        assertEquals("", speakers.get(1).getImageUrl());
        assertEquals("", speakers.get(1).getUrlCsv());

        h.parse("{\"success\":false,\"message\":\"Speakers not published\"}");
        assertEquals("Speakers not published", h.getErrorMessage());
        assertTrue(h.getSpeakerList().isEmpty());
    }

    @Test
    public void workshopHandlerNeedsResultCountAndIntegerSpeakerIds() {
        VokolWorkshopFeedJSONHandler h = new VokolWorkshopFeedJSONHandler();
        // The same two-record result array is reused under three result_count variants. Workshop 2
        // carries the non-numeric speaker id "x".
        String result = "\"result\":[" + workshop(1, "[\"7\",8]") + "," + workshop(2, "[\"x\"]") + "]";
        h.parse("{\"success\":true,\"result_count\":2," + result + "}");
        // Workshop 2 is dropped whole because "x" is not an integer. Workshop 1's string "7" and
        // number 8 both come out as the integers 7 and 8.
        assertEquals(1, h.getWorkshopList().size());
        assertEquals(Arrays.asList(7, 8), h.getWorkshopList().get(0).getSpeakerIds());
        assertEquals(102, h.getWorkshopList().get(0).getEventId());

        // A result_count of 0 empties the list even though records are present, so the count, not
        // the array, decides whether records are read.
        h.parse("{\"success\":true,\"result_count\":0," + result + "}");
        assertTrue(h.getWorkshopList().isEmpty());
        // With no result_count at all the list is also empty, and this is not reported as an
        // error.
        h.parse("{\"success\":true," + result + "}");
        assertTrue(h.getWorkshopList().isEmpty());
        assertNull(h.getErrorMessage());
        h.parse("{\"success\":false,\"message\":\"No workshops\"}");
        assertEquals("No workshops", h.getErrorMessage());
    }

    @Test
    public void conferenceHandlerBuildsTheConference() {
        VokolConferenceFeedJSONHandler h = new VokolConferenceFeedJSONHandler();
        // twitter_hash_tags keeps its entries as sent and in order, one with a leading "#" and one
        // without.
        h.parse("{\"success\":true,\"result\":{\"id\":12,\"name\":\"Harbour Dev Days\",\"twitter_name\":\"hdd\","
                + "\"instagram\":\"hdd\",\"about_url\":\"http://www.conference.example/about\","
                + "\"about_description\":\"Two days of talks.\",\"twitter_hash_tags\":[\"#hdd25\",\"mobiledev\"]}}");
        VokolConference c = h.getConference();
        // Three getters are joined with "|" into one string so a single assertion checks all
        // three.
        assertEquals("hdd|http://www.conference.example/about|Two days of talks.",
                c.getTwitterName() + "|" + c.getAboutUrl() + "|" + c.getAboutDescription());
        assertEquals(Arrays.asList("#hdd25", "mobiledev"), c.getTwitterHashTags());
        assertNull(h.getErrorMessage());
    }

    /**
     * Builds one event record with every key the handler needs. withDescription leaves out
     * short_description alone, and speakerIds is spliced in as raw JSON so a test can pass mixed
     * types.
     */
    private static String event(int id, String speakerIds, boolean withDescription) {
        return "{\"id\":" + id + ",\"day_id\":1,\"name\":\"E\",\"start_time\":\"2025-09-16 10:00:00\","
                + "\"end_time\":\"2025-09-16 11:00:00\",\"type\":\"workshop\",\"show_time\":\"10 AM\",\"location\":\"Hall\","
                + (withDescription ? "\"short_description\":\"d\"," : "") + "\"speaker_id_list\":" + speakerIds + "}";
    }

    /**
     * imageUrl and links are spliced in as raw JSON, so callers can pass a quoted string, null, or
     * a non-array value.
     */
    private static String speaker(int id, String imageUrl, String links) {
        return "{\"id\":" + id + ",\"image_url\":" + imageUrl + ",\"name\":\"S\",\"title\":\"T\",\"company\":\"C\","
                + "\"description\":\"D\",\"twitter\":\"\",\"session_name\":\"N\",\"external_links\":" + links + "}";
    }

    /**
     * speakerIds is raw JSON. Every workshop points at schedule event 102, which the test reads
     * back.
     */
    private static String workshop(int id, String speakerIds) {
        return "{\"id\":" + id + ",\"name\":\"W\",\"location\":\"Room A\",\"speaker_id_list\":" + speakerIds
                + ",\"schedule_event_id\":102}";
    }
}
