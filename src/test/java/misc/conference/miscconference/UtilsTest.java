/*
 * Checks Utils name formatting: grade strings become courtesy titles, first names become
 * capitalised initials, and an author's name is prefixed with its grade's title, either whole or
 * abbreviated.
 */
package misc.conference.miscconference;

import static org.junit.Assert.assertEquals;

import misc.conference.miscconference.data.Author;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void gradesBecomeTitles() {
        // Each pair is a grade, then its expected title; a trailing F on the grade selects Mrs.
        String[][] cases = {{"Professor", "Prof."}, {"PhD", "Dr."}, {"PhD Student", "Mr."}, {"Researcher", "Mr."},
                {"PhD StudentF", "Mrs."}, {"ResearcherF", "Mrs."}, {"Engineer", "Mr."}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], Utils.getGrade(c[0]));
        }
    }

    @Test
    public void namesAreAbbreviatedByFirstNameInitials() {
        Author author = new Author(1, "jean paul", "Martin", "", "", "PhD", "", "", "");
        assertEquals("J. P.", Utils.getAbbreviateFirstName("jean paul"));
        assertEquals("Dr. J. P. Martin", Utils.getAbbreviateFullNameWithGrade(author));
        assertEquals("Dr. jean paul Martin", Utils.getFullNameWithGrade(author));
    }
}
