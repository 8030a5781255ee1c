/*
 * Shows one author, looked up in Model by the int "authorId" extra: a collapsing title with the
 * name, an email row that opens a mail app when tapped, an affiliation row, and the papers the
 * author wrote. The title uses the first of three name forms from Utils that is shorter than 19
 * characters. A row whose value is the literal text "null" is hidden together with its label and
 * divider. The paper list and its heading are hidden when the author has no papers.
 */
package misc.conference.miscconference.drawer.allsession;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Author;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.drawer.allsession.adapters.PapersListAdapter;

public class AuthorActivity extends Activity {

    Author author;

    List<Paper> writtenPapers;

    String email;
    String affiliation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        Intent auth = getIntent();
        // getInt returns 0 when the key is absent, and that 0 is then looked up as an author id.
        int authorId = auth.getExtras().getInt("authorId");
        author = Model.getAuthorById(authorId);
        writtenPapers = author.getPapers();
        email = author.getEmail();
        affiliation = author.getAffiliation();


        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_auhtors);
        // For example, a full name with grade of 25 characters and an abbreviated form of 15 gives
        // the abbreviated form. When both are 19 or longer, getAbbreviateFullName is used whatever
        // its length.
        if (Utils.getFullNameWithGrade(author).length() < 19) {
            toolbar.setTitle(Utils.getFullNameWithGrade(author));
        } else if (Utils.getAbbreviateFullNameWithGrade(author).length() < 19) {
            toolbar.setTitle(Utils.getAbbreviateFullNameWithGrade(author));
        } else {
            toolbar.setTitle(Utils.getAbbreviateFullName(author));
        }
        toolbar.setCollapsedTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setExpandedTitleColor(Color.parseColor("#FFFFFF"));

        ImageView imageView = (ImageView) findViewById(R.id.go_back_author);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView emailValueTV = (TextView) findViewById(R.id.author_email_value_text_view);
        TextView emailTV = (TextView) findViewById(R.id.author_email_text_view);
        View emailLine = findViewById(R.id.author_email_line_view);
        // Only the exact text "null" hides the email rows; an empty string still shows an empty,
        // tappable row.
        if (email.equals("null")) {
            emailValueTV.setVisibility(View.GONE);
            emailTV.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
        } else {
            emailValueTV.setText(email);
            emailValueTV.setTextColor(getResources().getColor(R.color.colorPrimary));
            emailValueTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at tap time, so a mail app is only asked to open a non-empty
                    // address through a "mailto:" URI.
                    if (email != null && !email.isEmpty() && !email.equals("null")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
                        startActivity(intent);
                    }
                }
            });
        }

        TextView affiliationTV = (TextView) findViewById(R.id.author_affiliation_text_view);
        TextView affiliationValueTV = (TextView) findViewById(R.id.author_affiliation_value_text_view);
        View affiliationLine = findViewById(R.id.author_affiliation_line_view);
        // Same rule as for email: the literal text "null" hides the label, the value and the
        // divider line.
        if (affiliation.equals("null")) {
            affiliationTV.setVisibility(View.GONE);
            affiliationValueTV.setVisibility(View.GONE);
            affiliationLine.setVisibility(View.GONE);
        } else {
            affiliationValueTV.setText(affiliation);
        }

        TextView writtenTV = (TextView) findViewById(R.id.author_written_text_view);
        ListView papersLV = (ListView) findViewById(R.id.author_written_list_view);
        // An author with no papers shows neither the heading nor the list.
        if (writtenPapers.size() == 0) {
            papersLV.setVisibility(View.GONE);
            writtenTV.setVisibility(View.GONE);
        } else {
            papersLV.setAdapter(new PapersListAdapter(this, writtenPapers));
            SessionActivity.setListViewHeightBasedOnItems(papersLV);
        }
    }



}
