/*
 * Builds an in-memory graph of sessions, papers and authors from a JSON array and keeps it in
 * three shared static lists. createModel parses the text and hands it to getSessionsJSONData,
 * which fills in each session's papers, room, chairmen and timing. The paper and author readers
 * call each other recursively for nested arrays. Every reader first looks an id up in the shared
 * lists and builds a new object only when none is found, so an id nested in several places maps to
 * one instance. Parse errors are printed and turn the affected list or value into null, which
 * callers skip.
 */
package misc.conference.miscconference.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Model {
    /**
     * Shared by all calls and not cleared here, so calling createModel again keeps earlier objects
     * and reuses them by id.
     */
    public static List<Session> sessions = new ArrayList<>();
    public static List<Author> authors = new ArrayList<>();
    public static List<Paper> papers = new ArrayList<>();

    /**
     * getSessionsJSONData catches its own JSONException, so this catch only sees a failure to
     * parse the outer array; in that case the fixed author below is not added.
     */
    public static void createModel(String content) {

        try {
            JSONArray jsonArray = new JSONArray(content);
            getSessionsJSONData(jsonArray);
            // Added straight to the list with no id lookup, so if id 91 was already read from
            // JSON, getAuthorById keeps returning the earlier instance.
            authors.add(new Author(91,"Jean","Dupont","","","PhD","j.dupont@lab.example","Example Laboratory, Example University",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the sessions in array order. A required key missing in one element ends the loop
     * there, and the sessions read before it are still returned and remain in the shared list.
     */
    public static List<Session> getSessionsJSONData(JSONArray sessionsArray) {
        List<Session> listOfSessions = new ArrayList<>();
        try {
            for (int i = 0; i < sessionsArray.length(); i++) {
                JSONObject sessionObject = sessionsArray.getJSONObject(i);
                // optInt gives 0 when the id is absent, so all such sessions share id 0 and merge
                // into one instance.
                int id = sessionObject.optInt("id");
                Session session = getSessionById(id);
                if (session == null) {
                    session = new Session(id, sessionObject.optString("code"), sessionObject.optString("title"), sessionObject.optString("image_path"));
                    sessions.add(session);
                }

                // Papers are optional, but room, chairmansOfSession and timing below are read with
                // getJSONArray and must be present.
                JSONArray papersArray = sessionObject.optJSONArray("papersOfSession");
                if (papersArray != null) {
                    List<Paper> papersOfSession = getPapersJSONData(papersArray);
                    if (papersOfSession != null) {
                        for (Paper p : papersOfSession) {
                            session.addPaper(p);
                        }
                    }
                }

                JSONArray roomsArray = sessionObject.getJSONArray("room");
                Room roomOfSession = getRoomJSONData(roomsArray);
                if (roomOfSession != null) {
                    session.addRoom(roomOfSession);
                }

                JSONArray chairmansArray = sessionObject.getJSONArray("chairmansOfSession");
                List<Author> chairmansOfSession = getAuthorsJSONData(chairmansArray);
                if (chairmansOfSession != null) {
                    for (Author ch : chairmansOfSession) {
                        session.addChairman(ch);
                    }
                }

                JSONArray timingsArray = sessionObject.getJSONArray("timing");
                Timing timingOfSession = getTimingJSONData(timingsArray);
                if (timingOfSession != null) {
                    session.addTiming(timingOfSession);
                }
                listOfSessions.add(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return listOfSessions;
    }


    /**
     * Returns one Author per element, reusing shared instances by id, and wires in each author's
     * written and speaking papers, which may in turn read more authors. Any JSONException turns
     * the whole result into null.
     */
    private static List<Author> getAuthorsJSONData(JSONArray authorsArray) {
        List<Author> listOfAuthors;
        try {
            listOfAuthors = new ArrayList<>();
            for (int l = 0; l < authorsArray.length(); l++) {
                JSONObject jsonData = authorsArray.getJSONObject(l);
                int id = jsonData.optInt("id");
                Author author = getAuthorById(id);
                if (author == null) {
                    author = new Author(id, jsonData.optString("first_name"), jsonData.optString("last_name"), jsonData.optString("lien"), jsonData.optString("sysnapsis"), jsonData.optString("grade"), jsonData.optString("email"), jsonData.optString("affiliation"), jsonData.optString("phone"));
                    authors.add(author);
                }
                listOfAuthors.add(author);

                JSONArray writtenPapersArray = jsonData.optJSONArray("writtenPapers");
                if (writtenPapersArray != null) {
                    List<Paper> papersWrittenByAuthor = getPapersJSONData(writtenPapersArray);
                    if (papersWrittenByAuthor != null) {
                        for (Paper p : papersWrittenByAuthor) {
                            author.addPaper(p);
                        }
                    }
                }
                JSONArray speakingPapersArray = jsonData.optJSONArray("SpeakingPaper");
                if (speakingPapersArray != null) {
                    // Speaking papers go through getSpeakingPapersJSONData, which treats that
                    // paper's nested authors as speakers.
                    List<Paper> papersSpeakedByAuthor = getSpeakingPapersJSONData(speakingPapersArray);
                    if (papersSpeakedByAuthor != null) {
                        for (Paper p : papersSpeakedByAuthor) {
                            author.addSpeakingPaper(p);
                        }
                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            listOfAuthors = null;
        }
        return listOfAuthors;
    }

    /**
     * Uses the same id lookup as getPapersJSONData, but passes each nested author to addSpeaker.
     * Each author therefore replaces the one before as speaker, unless that author already lists
     * the paper.
     */
    private static List<Paper> getSpeakingPapersJSONData(JSONArray papersArray) {
        List<Paper> listOfPapers = new ArrayList<>();
        try {
            for (int i = 0; i < papersArray.length(); i++) {
                JSONObject jsonData = papersArray.getJSONObject(i);
                int id = jsonData.optInt("id");
                Paper paper = getPaperById(id);
                if (paper == null) {
                    paper = new Paper(id, jsonData.optString("title"), jsonData.optString("resume"), jsonData.optString("springer_link"));
                    papers.add(paper);
                }
                listOfPapers.add(paper);


                JSONArray authorsArray = jsonData.optJSONArray("authors");
                if (authorsArray != null) {
                    List<Author> authorsOfPaper = getAuthorsJSONData(authorsArray);
                    if (authorsOfPaper != null) {
                        for (Author a : authorsOfPaper) {
                            paper.addSpeaker(a);
                        }
                    }
                }


                JSONArray timingArray = jsonData.optJSONArray("timing");
                if (timingArray != null) {
                    Timing timingOfPaper = getTimingJSONData(timingArray);
                    if (timingOfPaper != null) {
                        paper.addTiming(timingOfPaper);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            listOfPapers = null;
        }
        return listOfPapers;
    }

    /**
     * Builds or reuses each paper by id, then links an optional speaker object, the author list
     * and the first timing. A JSONException turns the result into null, though papers created
     * before it stay in the shared list.
     */
    public static List<Paper> getPapersJSONData(JSONArray papersArray) {
        List<Paper> listOfPapers = new ArrayList<>();
        try {
            for (int i = 0; i < papersArray.length(); i++) {
                JSONObject jsonData = papersArray.getJSONObject(i);
                int id = jsonData.optInt("id");
                Paper paper = getPaperById(id);
                if (paper == null) {
                    paper = new Paper(id, jsonData.optString("title"), jsonData.optString("resume"), jsonData.optString("springer_link"));
                    papers.add(paper);
                }
                listOfPapers.add(paper);

                JSONObject speakerobject = jsonData.optJSONObject("speaker");
                if (speakerobject != null) {
                    Author speakerOfPaper = getSpeakerJSONData(speakerobject);
                    // The speaker is linked before the authors, and the author loop below uses
                    // addAuthor, so it does not change the speaker set here.
                    paper.addSpeaker(speakerOfPaper);
                }

                JSONArray authorsArray = jsonData.optJSONArray("authors");
                if (authorsArray != null) {
                    List<Author> authorsOfPaper = getAuthorsJSONData(authorsArray);
                    if (authorsOfPaper != null) {
                        for (Author a : authorsOfPaper) {
                            paper.addAuthor(a);
                        }
                    }
                }


                JSONArray timingArray = jsonData.optJSONArray("timing");
                if (timingArray != null) {
                    Timing timingOfPaper = getTimingJSONData(timingArray);
                    if (timingOfPaper != null) {
                        paper.addTiming(timingOfPaper);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            listOfPapers = null;
        }
        return listOfPapers;
    }


    /**
     * Reuses or creates the author by id, then attaches the nested speaking papers read with
     * getPapersJSONData. Nothing is caught here because every access uses the opt methods.
     */
    private static Author getSpeakerJSONData(JSONObject speakerObject) {
        int id = speakerObject.optInt("id");
        Author author = getAuthorById(id);
        if (author == null) {
            author = new Author(speakerObject.optInt("id"), speakerObject.optString("first_name"), speakerObject.optString("last_name"), speakerObject.optString("lien"), speakerObject.optString("sysnapsis"), speakerObject.optString("grade"), speakerObject.optString("email"), speakerObject.optString("affiliation"), speakerObject.optString("phone"));
            authors.add(author);

        }
        JSONArray speakingPapersArray = speakerObject.optJSONArray("SpeakingPaper");
        if (speakingPapersArray != null) {
            List<Paper> papersSpeakedByAuthor = getPapersJSONData(speakingPapersArray);
            if (papersSpeakedByAuthor != null) {
                for (Paper p : papersSpeakedByAuthor) {
                    author.addSpeakingPaper(p);
                }
            }
        }
        return author;
    }

    /**
     * Reads only the first element's begin and end. A missing key gives an empty string, which
     * parse rejects with ParseException, so the result is null.
     */
    private static Timing getTimingJSONData(JSONArray timingsArray) {
        Timing timing;
        try {
            JSONObject jsonData = timingsArray.getJSONObject(0);
            String stringDate_1 = jsonData.optString("begin");
            String stringDate_2 = jsonData.optString("end");
            // A new formatter on each call, since SimpleDateFormat keeps mutable state; it parses
            // in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date convertedDate_1 = dateFormat.parse(stringDate_1);
            Date convertedDate_2 = dateFormat.parse(stringDate_2);

            timing = new Timing(jsonData.optInt("id"), convertedDate_1, convertedDate_2);
        } catch (JSONException e) {
            e.printStackTrace();
            timing = null;
        } catch (ParseException e) {
            e.printStackTrace();
            timing = null;
        }
        return timing;
    }

    /**
     * Only element 0 is read. An empty array throws inside the try, so the result is null and the
     * session gets no room.
     */
    private static Room getRoomJSONData(JSONArray roomsArray) {
        Room room;
        try {
            JSONObject jsonData = roomsArray.getJSONObject(0);
            room = new Room(jsonData.optInt("id"), jsonData.optString("nom"), jsonData.optString("lavel"), jsonData.optString("latitude"), jsonData.optString("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
            room = null;
        }
        return room;
    }

    /**
     * Linear search of the shared list by id, returning null when absent. These three lookups are
     * what keep one instance per id across the graph built above.
     */
    public static Session getSessionById(int sessionId) {
        for (Session session : sessions) {
            if (session.getId() == sessionId) {
                return session;
            }
        }
        return null;
    }

    public static Paper getPaperById(int paperId) {
        for (Paper paper : papers) {
            if (paper.getId() == paperId) {
                return paper;
            }
        }
        return null;
    }

    public static Author getAuthorById(int authorId) {
        for (Author author : authors) {
            if (author.getId() == authorId) {
                return author;
            }
        }
        return null;
    }
}
