/*
 * Shows one paper, looked up in Model by the int "paperId" extra: a collapsing title with its day
 * and time range, a button that opens its external link, the title, the abstract rendered as HTML,
 * and its authors. Tapping an author starts AuthorActivity with that author's id, which
 * AuthorActivity looks up in Model again. The day label comes from the start's day of the month.
 * The times are formatted by SimpleDateFormat fields created per activity in the device's default
 * locale.
 */
package misc.conference.miscconference.drawer.allsession;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Author;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.drawer.allsession.adapters.AuthorsListAdapter;

public class PaperActivity extends Activity {

    Paper paper;
    List<Author> authors;

    String time;

    FloatingActionButton floatingActionButton;

    DateFormat dateFormat = new SimpleDateFormat("MMMM d");
    /**
     * Gives 24-hour time with a dot as the separator; for example, 14:05 becomes "14.05".
     */
    DateFormat timeFormat = new SimpleDateFormat("HH.mm");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        Intent intent = getIntent();
        int paperId = intent.getExtras().getInt("paperId");
        paper = Model.getPaperById(paperId);
        String title = paper.getTitle();
        authors = paper.getAuthors();
        String day;
        // Day 7 of the month is labelled Saturday, and every other day is labelled Sunday, a paper
        // beginning on the 8th for example.
        if(paper.getTiming().getBegin().getDate() == 7) {
            day = "Saturday  ";
        } else {
            day = "Sunday  ";
        }
        // For example, a paper on the 7th from 9:30 to 10:15 gives "Saturday  09.30-10.15", with
        // two spaces after the day name.
        time = day + timeFormat.format(paper.getTiming().getBegin().getTime()) + "-" +
                timeFormat.format(paper.getTiming().getEnd().getTime());
        String paperAbstract = paper.getResume();

        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_paper);
        toolbar.setTitle(time);
        toolbar.setCollapsedTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setExpandedTitleColor(Color.parseColor("#FFFFFF"));

        ImageView imageView = (ImageView) findViewById(R.id.go_back_paper);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        floatingActionButton = (FloatingActionButton) findViewById(R.id.paper_fab);
        // No link, or the literal text "null", hides the button.
        if(paper.getSpringerLink() != null && !"null".equals(paper.getSpringerLink())) {
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the link again when tapped, using the paper held in the field.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paper.getSpringerLink()));
                    v.getContext().startActivity(browserIntent);
                }
            });
        } else {
            floatingActionButton.setVisibility(View.GONE);
        }

        TextView paperTV = (TextView) findViewById(R.id.paper_paper);
        paperTV.setText(title);

        WebView abstractWebView = (WebView) findViewById(R.id.absracts);
        // The abstract is converted to HTML and shown in a WebView as UTF-8 text/html. It is
        // loaded as it is, not read as a URL, so "#" and "%" in it stay text.
        abstractWebView.loadDataWithBaseURL(null, Utils.fromStringToHtml(paperAbstract), "text/html", "utf-8", null);

        ListView listView = (ListView) findViewById(R.id.list_paper_authors);
        // The adapter also receives paperId, so each row is built knowing which paper it belongs
        // to.
        listView.setAdapter(new AuthorsListAdapter(this, authors, paperId));
        SessionActivity.setListViewHeight(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes authors in the same order as the adapter shows them, and the id
                // is passed under the key AuthorActivity reads.
                Intent intent = new Intent(getBaseContext(), AuthorActivity.class);
                intent.putExtra("authorId", authors.get(position).getId());
                startActivity(intent);
            }
        });
    }
}
