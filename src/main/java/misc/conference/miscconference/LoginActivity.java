/*
 * Signs a user into the conference app, either as an author checked against a bundled user list or
 * as a guest who only gives a name, and then hands over to MainActivity. Both paths write the
 * choice to the shared preferences file and clear the first-time flag. Because of that flag,
 * isLoggedIn, which runs from onCreate, onRestart and onResume, sends later launches straight on.
 * An author login also loads the bundled model, gathers the distinct sessions of the author's
 * papers and rewrites the schedule table through the ORMLite helper, which onDestroy releases. An
 * inner AsyncTask downloads the user list from the server instead and matches it case-sensitively.
 */
package misc.conference.miscconference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.data.ScheduleSessions;
import misc.conference.miscconference.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText usernameET;
    EditText passwordET;
    Button loginB;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    TextView linkGuestTV;
    EditText guestNameET;
    /**
     * Filled in onCreate from the bundled users JSON; the network task replaces it with the
     * downloaded list.
     */
    List<User> users;
    /**
     * Last value read by isLoggedIn; true while no login has been saved, because true is the
     * default.
     */
    boolean firstTime;
    /**
     * Raw response of the last network fetch, or null when it failed; being static, every instance
     * shares it.
     */
    static String jsonString;
    /**
     * A single editor is shared by both login paths, and each path commits its own keys.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //for shared preferences
        sharedPreferences = getSharedPreferences(Utils.MY_PREFERENCES, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Runs before setContentView so that a returning user is sent on; finish() does not end
        // this method, so the layout, the user list and the listeners are still set up afterwards.
        isLoggedIn();
        setContentView(R.layout.activity_login);
        // An empty list comes back if the JSON cannot be parsed, and then no author login can
        // succeed.
        users = getUsersFromJson(Utils.getLocalJson(this, R.raw.raw_local_users));


        usernameET = (EditText) findViewById(R.id.login_username);
        passwordET = (EditText) findViewById(R.id.login_password);
        loginB = (Button) findViewById(R.id.btn_login);
        loginB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLogin()) {
                    String username = usernameET.getText().toString();
                    String password = passwordET.getText().toString();
                    User user = null;
                    for (User u : users) {
                        // Username and password are both compared ignoring case, so the input pair
                        // Alice/SECRET matches a stored alice/secret; the first match wins.
                        if (u.getUsername().toUpperCase().equals(username.toUpperCase()) && u.getPassword().toUpperCase().equals(password.toUpperCase())) {
                            user = u;
                            break;
                        }
                    }
                    // The model is rebuilt from the bundled JSON before the check below, so
                    // getAuthorById can find the author.
                    Model.createModel(Utils.getLocalJson(LoginActivity.this, R.raw.raw_local_model));
                    // A user whose author id has no author in the model gets the same message as
                    // one with a wrong password.
                    if (user == null || Model.getAuthorById(user.getAuthorId()) == null) {
                        Toast.makeText(getApplicationContext(), "The username or password is incorrect !!!", Toast.LENGTH_SHORT).show();
                    } else {

                        // Clearing the first-time flag is what lets isLoggedIn skip this screen on
                        // later launches.
                        editor.putBoolean(Utils.IS_FIRST_TIME_PREFERENCE, false);
                        editor.putInt(Utils.USER_ID_PREFERENCE, user.getId());
                        editor.putBoolean(Utils.IS_AUTHOR_PREFERENCE, true);
                        editor.putInt(Utils.AUTHOR_ID_PREFERENCE, user.getAuthorId());
                        // commit writes synchronously, so the values are saved before MainActivity
                        // reads them.
                        editor.commit();

                        List<ScheduleSessions> sessionIdList = new ArrayList<>();
                        // ids already added, so each session is stored only once
                        List<Integer> addedSessionIds = new ArrayList<>();
                        List<Paper> papers = Model.getAuthorById(user.getAuthorId()).getPapers();
                        // For example, papers in sessions 3, 3 and 7 yield schedule rows for 3 and
                        // 7 only.
                        for (Paper p : papers) {
                            if (!addedSessionIds.contains(p.getSession().getId())) {
                                addedSessionIds.add(p.getSession().getId());
                                sessionIdList.add(new ScheduleSessions(p.getSession().getId()));
                            }
                        }
                        // Replaces the whole stored schedule with these sessions before leaving
                        // the screen.
                        addToBase(sessionIdList);
                        onLoginSuccess();
                    }
                }
            }
        });

        linkGuestTV = (TextView) findViewById(R.id.login_link_guest);
        linkGuestTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * The positive button gets a null listener in the builder, and its real listener is attached
     * only after show(), since getButton returns a button only once the dialog is shown. A builder
     * listener would close the dialog on every tap, while this one leaves it open with an error
     * until the name passes the checks.
     */
    private void openDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_login_guest, null);
        builder.setView(view);
        builder.setTitle("Please enter your name:");

        guestNameET = (EditText) view.findViewById(R.id.dialog_guest_name);
        final AlertDialog dialog;
        builder.setCancelable(false).setPositiveButton("Sign in", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
        Button signin = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guestNameET.getText().toString().isEmpty()) {
                    guestNameET.setError("Field cannot be blank");
                } else if (guestNameET.getText().toString().length() < 5 || guestNameET.getText().toString().length() > 15) {
                    guestNameET.setError("Field must be between 5 and 15 characters long");
                } else {
                    editor.putString(Utils.GUEST_NAME_PREFERENCE, guestNameET.getText().toString());
                    // A guest is stored as not an author, so MainActivity greets by the guest
                    // name; no user or author id is written.
                    editor.putBoolean(Utils.IS_AUTHOR_PREFERENCE, false);
                    editor.putBoolean(Utils.IS_FIRST_TIME_PREFERENCE, false);
                    editor.commit();

                    onLoginSuccess();
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Both fields are checked before returning, so a form with both fields blank shows two toasts
     * and returns false.
     */
    public boolean validateLogin() {
        boolean valid = true;

        String username = usernameET.getText().toString();
        String pass = passwordET.getText().toString();

        if (username.isEmpty()) {
            Toast.makeText(this, "Username cannot be lift blank.", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (pass.isEmpty()) {
            Toast.makeText(this, "Password cannot be lift blank.", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }


    /**
     * finish removes the login screen, so pressing back in MainActivity does not return here.
     */
    private void onLoginSuccess() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A missing flag counts as first time; once either login path has stored false, every call
     * starts MainActivity and finishes this activity. The returned value is false in every case.
     */
    private boolean isLoggedIn() {
        firstTime = sharedPreferences.getBoolean(Utils.IS_FIRST_TIME_PREFERENCE, true);
        if (!firstTime) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        // Repeated here so that coming back to this activity with a saved login forwards again.
        isLoggedIn();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        isLoggedIn();
        super.onResume();
    }

    /**
     * Parses a JSON array of objects with id, username, password and author_id keys; the opt
     * accessors give 0 or an empty string for missing keys. A parse error stops the loop, and the
     * method returns the users read so far, possibly none.
     */
    public static List<User> getUsersFromJson(String jsonString) {
        List<User> listOfUsers = new ArrayList<>();
        JSONArray usersArray;
        try {
            usersArray = new JSONArray(jsonString);
            for (int i = 0; i < usersArray.length(); i++) {
                JSONObject userObject = usersArray.getJSONObject(i);
                int id = userObject.optInt("id");
                User user = new User(id, userObject.optString("username"), userObject.optString("password"), userObject.optInt("author_id"));
                listOfUsers.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfUsers;
    }


    /**
     * Fetches the user list off the main thread while a progress dialog is shown, then matches the
     * typed credentials in onPostExecute, which runs on the main thread.
     */
    public class GetUserJSONData extends AsyncTask<Void, Void, String> {

        String json_string;
        String strurl;


        @Override
        protected void onPreExecute() {
            strurl = Utils.host + "/conference/index.php?control=login&action=getUsers";
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authentication...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the whole response line by line and returns it trimmed; any URL or IO failure
            // is printed and yields null, which onPostExecute reports with a toast.
            URL url = null;
            try {
                url = new URL(strurl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((json_string = bufferedReader.readLine()) != null) {
                    stringBuilder.append(json_string + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            jsonString = result;
            if (jsonString != null) {
                users = getUsersFromJson(jsonString);

                String user = usernameET.getText().toString();
                String passw = passwordET.getText().toString();
                // The comparison here is case-sensitive, unlike the check in the login button
                // handler.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getUsername().equals(user) && users.get(i).getPassword().equals(passw)) {
                        // The sign-in is stored only for a matching pair.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Utils.USER_ID_PREFERENCE, usernameET.getText().toString());
                        editor.putBoolean(Utils.IS_AUTHOR_PREFERENCE, true);
                        editor.putBoolean(Utils.IS_FIRST_TIME_PREFERENCE, false);
                        editor.commit();

                        onLoginSuccess();
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt(Utils.AUTHOR_ID_PREFERENCE, users.get(i).getAuthorId());
                        edit.commit();
                    } else if (!users.get(i).getUsername().equals(user)) {
                        usernameET.setError("Incorrect usernameET");
                    } else if (!users.get(i).getPassword().equals(passw)) {
                        passwordET.setError("Incorrect passwordET");
                    }

                }
            } else {
                Toast.makeText(getBaseContext(), "Error loading...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created lazily by getHelper and released in onDestroy.
     */
    DatabaseHelper databaseHelper = null;

    Dao<ScheduleSessions, Integer> scheduleDao;

    /**
     * Empties the ScheduleSessions table and then inserts the given rows, so an empty list leaves
     * the table empty. A SQL error is printed, and the rows written before it stay. clearTable
     * reads the databaseHelper field directly, so the getHelper call on the line before it must
     * run first.
     */
    private void addToBase(List<ScheduleSessions> sessionList) {
        try {

            scheduleDao = getHelper().getScheduleSessionsDao();
            TableUtils.clearTable(databaseHelper.getConnectionSource(), ScheduleSessions.class);
            for (ScheduleSessions s : sessionList) {
                scheduleDao.create(s);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * At most one helper is held per activity instance, and the single releaseHelper in onDestroy
     * balances it.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if this activity opened it, which happens only after an
        // author login.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

}
