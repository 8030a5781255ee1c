/*
 * Holds app-wide constants and state shared across screens: the refresh periods, the server
 * address, the shared preference file and key names, and the current author or guest set by
 * MainActivity. Its helpers format author names with a title derived from the grade, read a raw
 * resource into a string, and wrap text in a justified HTML page.
 */
package misc.conference.miscconference;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import misc.conference.miscconference.data.Author;

public class Utils
{
    /**
     * In milliseconds, these are 300000 (five minutes) and 900000 (fifteen minutes).
     */
    public static final long CHECKING_PERIOD = 1000 * 60 * 5, SCHEDULE_PERIOD = 1000 * 60 * 15;
    /**
     * Set in MainActivity.onCreate from the saved preferences; isAuthor decides whether this or
     * guestName applies.
     */
    public static Author currentAuthor;
    public static boolean isAuthor;
    public static String guestName;
    public static String host = "http://conference-server.example";
    public static String subdomain = "/conference/";

    public static final String MY_PREFERENCES = "myPref";
    public static final String USER_ID_PREFERENCE = "userId";
    public static final String IS_AUTHOR_PREFERENCE = "isAuthor";
    public static final String AUTHOR_ID_PREFERENCE = "authorId";
    public static final String AUTHOR_NBR_MESSAGE_PREFERENCE = "paperMessages";
    public static final String IS_FIRST_TIME_PREFERENCE = "isFirstTime";
    public static final String GUEST_NAME_PREFERENCE = "guestName";


    /**
     * Splits on single spaces and skips the empty pieces that repeated spaces leave, so jean  paul
     * gives J. P.; trim drops the final space.
     */
    public static String getAbbreviateFirstName(String firstName)
    {
        String[] strings = firstName.split(" ");
        String abbreviateFirstName = "";
        for (int i = 0; i < strings.length; i++)
        {
            if (!strings[i].isEmpty())
            {
                abbreviateFirstName += (strings[i].toUpperCase().charAt(0) + ". ");
            }
        }
        return abbreviateFirstName.trim();
    }

    /**
     * Only exact, case-sensitive matches count. The F-suffixed grades give Mrs., and any unknown
     * grade, such as Lecturer, falls back to Mr.
     */
    public static String getGrade(String grade)
    {
        return (grade.equals("Professor")) ? "Prof." :
                (grade.equals("PhD")) ? "Dr." :
                        (grade.equals("PhD Student") || grade.equals("Researcher")) ? "Mr." :
                                (grade.equals("PhD StudentF") || grade.equals("ResearcherF")) ? "Mrs." :
                                        "Mr.";
    }

    public static String getAbbreviateFullNameWithGrade(Author author)
    {
        return getGrade(author.getGrade()) + " " + getAbbreviateFullName(author);
    }

    public static String getFullNameWithGrade(Author author)
    {
        return getGrade(author.getGrade()) + " " + getFullName(author);
    }

    public static String getFullName(Author author)
    {
        // trim removes the space left over when either name is empty.
        return (author.getFirstName() + " " + author.getLastName()).trim();
    }

    public static String getAbbreviateFullName(Author author)
    {
        return getAbbreviateFirstName(author.getFirstName()) + " " + author.getLastName();
    }

    /**
     * Each line keeps a trailing newline; on an IO error the stack trace is printed and null is
     * returned.
     */
    public static String getLocalJson(Context ctx, int rawId)
    {
        try
        {
            InputStream is = ctx.getResources().openRawResource(rawId);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String json_string;
            while ((json_string = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(json_string + "\n");
            }
            bufferedReader.close();
            is.close();

            return stringBuilder.toString();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The text is inserted as it is, without escaping, so any HTML inside it is kept.
     */
    public static String fromStringToHtml(String string)
    {
        return "<html><body>" + "<p align=\"justify\">"
                + string + "</p>"
                + "</body></html>";
    }
}
