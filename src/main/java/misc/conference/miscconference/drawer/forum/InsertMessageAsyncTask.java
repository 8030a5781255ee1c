/*
 * Sends one new forum message to the server and reports failure with a toast. doInBackground turns
 * the message into query parameters, choosing author id or anonymous name by the message's
 * subclass, calls the server's insert action and returns the response body. onPostExecute
 * separates a failed request from a refused one, using isSuccess for the latter.
 */
package misc.conference.miscconference.drawer.forum;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.data.messages.Message;
import misc.conference.miscconference.data.messages.MessageAnonymous;
import misc.conference.miscconference.data.messages.MessageAuthor;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertMessageAsyncTask extends AsyncTask<String, Void, String> {

    Message message;
    private Context context;
    Paper paper;

    public InsertMessageAsyncTask(Context context,Message message, Paper paper) {
        this.context = context;
        this.message = message;
        this.paper = paper;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... arg0) {
        // The field that does not apply keeps its default: anonymous messages send author_id -1,
        // author messages send an empty anonymous_name.
        String messageType = "";
        int authorId = -1;
        String anonymousName = "";
        String result = "";
        try {
            if (message instanceof MessageAuthor){
                authorId = ((MessageAuthor)message).getAuthorId();
                messageType = "author";
            }else if (message instanceof MessageAnonymous){
                anonymousName = ((MessageAnonymous)message).getAnonymousName();
                messageType = "anonymous";
            }
            String content = message.getContent();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same pattern that fromJsonToMessage parses back when the list is reloaded.
            String timestamp = dateFormat.format(message.getTimestamp());

            String link = Utils.host + "/conference/index.php";
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("control", "message"));
            parameters.add(new BasicNameValuePair("action", "insertMessage"));
            parameters.add(new BasicNameValuePair("content", content));
            parameters.add(new BasicNameValuePair("message_type", messageType));
            parameters.add(new BasicNameValuePair("author_id", authorId+""));
            parameters.add(new BasicNameValuePair("anonymous_name", anonymousName));
            parameters.add(new BasicNameValuePair("timestamp", timestamp));
            parameters.add(new BasicNameValuePair("paper_id", paper.getId()+""));
            // Every value is URL-encoded as UTF-8, so spaces and symbols in the content survive in
            // the query string.
            String paramString = URLEncodedUtils.format(parameters, "utf-8");
            link += "?" + paramString ;
            URL url = new URL(link);
            // No request method is set, so HttpURLConnection uses GET and all data travels in the
            // URL.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

            String line ;
            while ((line = bufferedReader.readLine()) != null) {
                result += line + "\n";
            }
            bufferedReader.close();
            con.disconnect();

        } catch (Exception e) {
            // Any failure, from building the URL to reading the body, yields null, which
            // onPostExecute reports as a missing connection.
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // null means the request itself failed; a body that isSuccess rejects means the server
        // answered without confirming the insert.
        if (result==null){
            Toast.makeText(context,"Internet connection required!!!",Toast.LENGTH_LONG).show();
        }else if (!isSuccess(result)) {
            Toast.makeText(context,"Server problem!!!",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * True only when the body parses as a JSON object whose "query_result" is "SUCCESS"; a missing
     * key or a non-JSON body gives false.
     */
    public boolean isSuccess(String result) {
        if (result != null){
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("query_result").equals("SUCCESS")){
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
