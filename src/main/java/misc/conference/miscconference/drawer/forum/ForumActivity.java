/*
 * Displays and posts the messages of one paper's forum. onCreate reads the paper id from the
 * launching intent, looks up the paper and starts GetMessagesJSONData, which downloads the
 * messages, turns them into Message objects with fromJsonToMessage and replaces the RecyclerView
 * adapter. Sending builds an author or anonymous message depending on Utils.isAuthor, hands it to
 * InsertMessageAsyncTask and starts another download of the list. Leaving needs two Back presses
 * within two seconds.
 */
package misc.conference.miscconference.drawer.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.data.messages.Message;
import misc.conference.miscconference.data.messages.MessageAnonymous;
import misc.conference.miscconference.data.messages.MessageAuthor;
import misc.conference.miscconference.drawer.forum.adapters.ForumAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    TextView receiverTv;
    Button sendBtn;
    TextView senderTv;
    EditText messageTextET;
    String senderMsg;
    /**
     * Latest parsed message list, replaced on every successful download.
     */
    List<Message> messages;
    int paperId;
    Paper paper;
    /**
     * Set by the first Back press and cleared two seconds later by a delayed runnable.
     */
    boolean doubleBackToExitPressedOnce=false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        Intent i=getIntent();
        // The "paperId" extra is required; GetForumJsonData puts it both for grid clicks and for
        // notification taps.
        paperId =i.getExtras().getInt("paperId");
        paper= Model.getPaperById(paperId);
        getSupportActionBar().setTitle(paper.getTitle());
        // The result is applied in onPostExecute on the main thread, which cannot run until
        // onCreate returns, so recyclerView is assigned by then even though it is looked up
        // afterwards.
        new GetMessagesJSONData().execute();
        recyclerView = (RecyclerView) findViewById(R.id.activity_forum_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        messageTextET=(EditText)findViewById(R.id.activity_forum_message_text_et);
        sendBtn=(Button)findViewById(R.id.activity_forum_send_btn);
        senderTv=(TextView)findViewById(R.id.activity_forum_right_content_tv);
        receiverTv=(TextView)findViewById(R.id.activity_forum_left_content_tv);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored; otherwise the untrimmed text is sent.
                if (messageTextET.getText().toString().trim().length() != 0) {
                    senderMsg = messageTextET.getText().toString();
                    Message message;
                    // Logged-in authors post under their author id, everyone else under the guest
                    // name held in Utils.
                    if(Utils.isAuthor){
                        message = new MessageAuthor(-1,senderMsg,new Date(),Utils.currentAuthor.getId());
                    }else{
                       message =
                               new MessageAnonymous(-1,senderMsg,new Date(),Utils.guestName);
                    }
                    InsertMessageAsyncTask task = new InsertMessageAsyncTask(ForumActivity.this,message,paper);
                    task.execute();
                    // Reloads the forum list after starting the insert so the view picks up new
                    // messages.
                    new GetMessagesJSONData().execute();
                    // The input box is cleared right away, before the server answers.
                    messageTextET.setText("");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A second press inside the two-second window falls through to normal back handling, which
        // closes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // After 2000 ms the flag resets, so a later single press only shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    /**
     * Builds MessageAuthor or MessageAnonymous objects from a JSON array according to
     * "message_type"; entries of any other type are skipped. A JSONException stops the loop and
     * the messages parsed so far are returned, so the result is never null but may be empty.
     */
    public static List<Message> fromJsonToMessage(String content) {
        List<Message> messageList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                String type = json_data.getString("message_type");
                String stringDate = json_data.getString("timestamp");
                // A new formatter per entry; timestamp text that does not match this pattern falls
                // back to the current time below instead of dropping the entry.
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date convertedDate = null;
                try {
                    convertedDate = dateFormat.parse(stringDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    convertedDate = new Date();
                }
                if (type.equals("author")){
                    Message message = new MessageAuthor(json_data.getInt("id"),
                            json_data.getString("content"),
                            convertedDate,
                            json_data.getInt("author_id"));
                    messageList.add(message);
                }else if (type.equals("anonymous")){
                    Message message = new MessageAnonymous(json_data.getInt("id"),
                            json_data.getString("content"),
                            convertedDate,
                            json_data.getString("anonymous_name"));
                    messageList.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageList;
    }
    /**
     * Downloads the message list of paperId from the host in Utils and shows it in the
     * RecyclerView.
     */
    public class GetMessagesJSONData extends AsyncTask<Void, Void, String> {

        String strurl;
        String json_string;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the background work starts, using the paperId set in
            // onCreate.
            strurl=Utils.host+
                    "/conference/index.php?control=message&action=getmessages&paper_id="+paperId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(strurl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                // Collects the whole body line by line; trim removes the trailing newline.
                while ((json_string = bufferedReader.readLine()) != null) {
                    stringBuilder.append(json_string + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                connection.disconnect();
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // null marks a failed request; onPostExecute then leaves the current list untouched.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null) {
                messages = fromJsonToMessage(result);
                // A fresh adapter is built each time rather than updating the old one's data.
                mAdapter = new ForumAdapter(messages,paper);
                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);
                // Scrolls to the last item, which is the end of the server's list.
                recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }
}
