/*
 * Builds small session feeds as JSON strings, parses them with Model.createModel and checks the
 * resulting object graph through Model's lookups and static lists. The cases are authors shared by
 * id, speakers moved by SpeakingPaper, sessions without papers and timings in another format.
 */
package misc.conference.miscconference.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import misc.conference.miscconference.AppTestBase;

import org.junit.Test;

public class ModelTest extends AppTestBase {

    /**
     * The extra text is inserted raw after grade, so it must start with a comma or be empty.
     */
    private static String author(int id, String name, String extra) {
        return "{\"id\":" + id + ",\"first_name\":\"" + name + "\",\"last_name\":\"L\",\"grade\":\"PhD\"" + extra + "}";
    }

    /**
     * Room, end time and the other fields are fixed; papers and chairman go inside their arrays as
     * given, so several items need commas between them.
     */
    private static String session(int id, String papers, String chairman, String begin) {
        return "{\"id\":" + id + ",\"code\":\"C" + id + "\",\"title\":\"T\",\"papersOfSession\":[" + papers + "],"
                + "\"room\":[{\"id\":1,\"nom\":\"Amphi\"}],\"chairmansOfSession\":[" + chairman + "],"
                + "\"timing\":[{\"id\":1,\"begin\":\"" + begin + "\",\"end\":\"2016-05-07 10:00:00\"}]}";
    }

    @Test
    public void anIdMetTwiceResolvesToOneObject() {
        // Both sessions list author 5 as chairman with different first names; the first one parsed
        // must be kept and reused by the second session.
        Model.createModel("[" + session(1, "", author(5, "First", ""), "2016-05-07 09:00:00") + ","
                + session(2, "", author(5, "Second", ""), "2016-05-07 09:00:00") + "]");
        Author chairman = Model.getSessionById(1).getChairmans().get(0);
        assertSame(chairman, Model.getSessionById(2).getChairmans().get(0));
        assertEquals("First", chairman.getFirstName());
        // The one author of the feed, then author 91, which every parse appends.
        assertEquals(2, Model.authors.size());
        assertEquals(91, Model.authors.get(1).getId());
    }

    @Test
    public void speakerMovesToTheAuthorWhoListsThePaperAsSpeakingPaper() {
        // Author 1 is named as speaker, but author 2 lists paper 10 under SpeakingPaper, so the
        // speaker role must move to author 2.
        String paper = "{\"id\":10,\"title\":\"P\",\"speaker\":" + author(1, "Old", "") + ",\"authors\":["
                + author(2, "New", ",\"SpeakingPaper\":[{\"id\":10}]") + "]}";
        Model.createModel("[" + session(1, paper, author(3, "Chair", ""), "2016-05-07 09:00:00") + "]");
        Paper parsed = Model.getPaperById(10);
        assertEquals(2, parsed.getSpeaker().getId());
        assertTrue(Model.getAuthorById(1).getSpeakingPapers().isEmpty());
        assertSame(parsed, Model.getSessionById(1).getPapers().get(0));
    }

    @Test
    public void aSessionWithoutPapersKeepsItsRoomAndChairman() {
        // Dropping the papersOfSession key checks that room and chairman still parse without it.
        Model.createModel("[" + session(1, "", author(3, "Chair", ""), "2016-05-07 09:00:00").replace("\"papersOfSession\":[],", "") + "]");
        assertTrue(Model.getSessionById(1).getPapers().isEmpty());
        assertEquals("Amphi", Model.getSessionById(1).getRoom().getName());
        assertEquals(3, Model.getSessionById(1).getChairmans().get(0).getId());
    }

    @Test
    public void timingInAnotherFormatGivesNone() {
        // The begin time lacks seconds, so timing is null while the room still parses.
        Model.createModel("[" + session(1, "", author(3, "Chair", ""), "2016-05-07 09:00") + "]");
        assertNull(Model.getSessionById(1).getTiming());
        assertEquals("Amphi", Model.getSessionById(1).getRoom().getName());
    }
}
