/*
 * Adds a playlist entry, or edits a stored one, after checking that it works; the entry is a
 * portal, an XC login, an M3U URL or a local M3U file. onCreate reads the type, is_edit and
 * position extras, shapes the form for that type and, when editing, fills it from the stored
 * model. The add button then runs through onClick to one check method per type. A portal check
 * runs getToken, falls back to getTokenHtml, and then runs getProfile or getProfileHtml; these
 * share the real_url, refer and cookie fields set earlier. Every successful path builds a
 * PlayListModel, adds or edits it through RealmController, stores the last list index as the
 * selected playlist, opens UserListActivity and finishes.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torratro.ro.R;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.LoginResponse;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.models.ProfileResponse;
import com.torratro.ro.models.TokenInfoResponse;
import com.torratro.ro.net.FetchM3uItemsTask;
import com.torratro.ro.net.NetworkTask;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Utils;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

import m3u.iptv.parser.M3UItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: onClick switches on the view id for the add, file-picker, back and
 * user-list views that initView registers.
 */
public class EditPortalActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the pending token and profile requests, one per stage and endpoint variant. Each is
     * cancelled before it is replaced, so a repeated tap does not leave an older request of the
     * same kind queued beside the new one.
     */
    Call<TokenInfoResponse> tokenInfoResponseCall;
    Call<TokenInfoResponse> tokenInfoResponseCallHtml;
    Call<ProfileResponse> profileResponseCall;
    Call<ProfileResponse> profileResponseCallHtml;
    /**
     * Portal base address returned by Utils.getRealPortal. Every portal request, and the domain
     * that is saved, use this value rather than the text the user typed.
     */
    String real_url;
    /**
     * Referer and cookie set by a token stage and reused unchanged by the matching profile stage.
     * So getProfile must follow getToken, and getProfileHtml must follow getTokenHtml.
     */
    String refer;
    String cookie;
    /**
     * Playlist kind taken from the launching intent: portal, xc, m3u or browser. The intent must
     * supply it, because onCreate switches on it and switching on a null String throws
     * NullPointerException. Any other value leaves the layout's default form, and the add button
     * then does nothing after its empty-field checks.
     */
    String type = "";

    EditText et_name, et_username, et_password, et_address;
    TextView txt_mac_address,txt_header;
    Button btn_add;
    ConstraintLayout btn_browser, ly_user_list;
    LinearLayout ly_back, ly_mac_address;
    /**
     * Read from the form when a check starts. The add*ToRealm methods read them later, from
     * network callbacks, so they hold whatever the most recent check stored.
     */
    String username, password, portal_name, mac_address, portal_url;
    PlayListModel current_model;
    /**
     * Current M3U download. Before a new fetch starts, an unfinished one is aborted.
     */
    private NetworkTask<Void, Void, List<M3UItem>> fetchM3uItemsTask;
    /**
     * Failure counter shared by getProfile and getProfileHtml. Nothing in this class resets it, so
     * its five retries are one budget for the whole life of the activity, not a fresh set for each
     * tap.
     */
    int onFailed_count = 0;
    /**
     * The stored model being edited. It stays null when position is past the end of the list; the
     * form then opens empty even though the button reads EDIT USER.
     */
    PlayListModel edit_model = null;
    boolean is_edit = false;
    int position;
    /**
     * Request code given to the file picker and matched again in onActivityResult.
     */
    int filePickerRequestCode = 101;
    List<PlayListModel> playListModels;
    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * Reads the extras after initView, so the views exist before the type switch shows, hides and
     * fills them. In edit mode the name field is disabled because the name is the key passed to
     * editModelInRealm. For example, opening with is_edit true and position 2 in a three-item list
     * loads the third entry's name, domain and credentials.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_portal);
        Utils.FullScreen(EditPortalActivity.this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();
        type = getIntent().getStringExtra("type");
        is_edit = getIntent().getBooleanExtra("is_edit", false);
        position = getIntent().getIntExtra("position", 0);
        if (is_edit) {
            playListModels = RealmController.with().getPlaylistModels();
            if (position < playListModels.size())
                edit_model = playListModels.get(position);
            btn_add.setText("EDIT USER");
        }
        switch (type) {
            case "portal":
                txt_header.setText("Stalker Portal Connectivity");
                et_password.setVisibility(View.GONE);
                et_address.setVisibility(View.VISIBLE);
                ly_mac_address.setVisibility(View.GONE);
                // A random MAC label is generated but kept hidden. The MAC actually sent is
                // whatever the user types into et_username, which this mode relabels through its
                // hint.
                txt_mac_address.setText("00:1A:79" + Utils.randomMACAddress());
                txt_mac_address.setVisibility(View.GONE);
                et_username.setVisibility(View.VISIBLE);
                btn_browser.setVisibility(View.GONE);
                et_username.setHint("MAC Address");
                if (is_edit) {
                    if (edit_model != null) {
                        et_name.setText(edit_model.getName());
                        et_address.setText(edit_model.getDomain());
                        et_username.setText(edit_model.getUsername());
                        et_name.setEnabled(false);
                    }
                }
                break;
            case "xc":
                txt_header.setText("Enter Your Login Details");
                et_username.setVisibility(View.VISIBLE);
                et_password.setVisibility(View.VISIBLE);
                et_address.setVisibility(View.VISIBLE);
                ly_mac_address.setVisibility(View.GONE);
                btn_browser.setVisibility(View.GONE);
                et_address.setHint("URL");
                if (is_edit) {
                    if (edit_model != null) {
                        et_username.setText(edit_model.getUsername());
                        et_password.setText(edit_model.getPassword());
                        et_name.setText(edit_model.getName());
                        et_address.setText(edit_model.getDomain());
                        et_name.setEnabled(false);
                    }
                }
                break;
            case "m3u":
                txt_header.setText("Enter Your Login Details");
                et_username.setVisibility(View.GONE);
                et_password.setVisibility(View.GONE);
                et_address.setVisibility(View.VISIBLE);
                ly_mac_address.setVisibility(View.GONE);
                btn_browser.setVisibility(View.GONE);
                et_address.setHint("M3U URL");
                if (is_edit) {
                    if (edit_model != null) {
                        et_name.setText(edit_model.getName());
                        et_address.setText(edit_model.getDomain());
                        et_name.setEnabled(false);
                    }
                }
                break;
            // The address field starts hidden and not editable until the picker returns a path or
            // an existing entry supplies one. onClick's empty-address check therefore blocks
            // saving a file playlist before a file is chosen. Unlike the other modes, this one
            // leaves btn_browser at its layout visibility.
            case "browser":
                txt_header.setText("Browse Your Playlist");
                et_username.setVisibility(View.GONE);
                et_password.setVisibility(View.GONE);
                ly_mac_address.setVisibility(View.GONE);
                et_address.setHint("M3U File Path");
                et_address.setEnabled(false);
                et_address.setVisibility(View.GONE);
                if (is_edit) {
                    if (edit_model != null) {
                        et_name.setText(edit_model.getName());
                        et_address.setText(edit_model.getDomain());
                        et_address.setVisibility(View.VISIBLE);
                        et_name.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Binds the views and routes their clicks to onClick. The back control is drawn at full size
     * while it has focus and at 90 percent once focus leaves it. Before its first focus change it
     * keeps the scale set in the layout.
     */
    private void initView() {
        et_name = findViewById(R.id.et_name);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_address = findViewById(R.id.et_address);
        btn_add = findViewById(R.id.btn_add);
        btn_browser = findViewById(R.id.btn_browser);
        ly_user_list = findViewById(R.id.ly_user_list);
        ly_back = findViewById(R.id.ly_back);
        ly_mac_address = findViewById(R.id.ly_mac_address);
        txt_mac_address = findViewById(R.id.txt_mac_address);
        txt_header = findViewById(R.id.txt_header);
        btn_add.setOnClickListener(this);
        btn_browser.setOnClickListener(this);
        ly_user_list.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1);
                ly_back.setScaleY(1);
            } else {
                ly_back.setScaleY(0.9f);
                ly_back.setScaleX(0.9f);
            }
        });
    }

    /**
     * Saves a portal entry after a profile check succeeds. It stores real_url as the domain and
     * the MAC as the username. In edit mode the entry with the same name is replaced; otherwise a
     * new entry is appended.
     */
    private void addPortalToRealm() {
        current_model = new PlayListModel();
        current_model.setType("portal");
        current_model.setDomain(real_url);
        current_model.setName(portal_name);
        current_model.setUsername(mac_address);
        if (is_edit) {
            RealmController.with().editModelInRealm(portal_name, current_model);
            Toast.makeText(this, "Portal is edited successfully.", Toast.LENGTH_SHORT).show();
        } else {
            RealmController.with().addModelToRealm(current_model);
            Toast.makeText(this, "Portal is added successfully.", Toast.LENGTH_SHORT).show();
        }
        // The selected index is always size minus one, whether the entry was added or edited. With
        // three stored entries it becomes 2.
        int position = RealmController.with().getPlaylistModels().size() - 1;
        sharedPreferenceHelper.setSharedPreferencePlaylistPosition(position);
        Intent intList = new Intent(EditPortalActivity.this, UserListActivity.class);
        startActivity(intList);
        finish();
    }

    /**
     * Saves an M3U URL entry with portal_url as the domain and no credentials. It is called from
     * the fetch task's completion listener only after the list parsed to at least one item.
     */
    private void addM3UListToRealm() {
        current_model = new PlayListModel();
        current_model.setType("m3u");
        current_model.setDomain(portal_url);
        current_model.setName(portal_name);
        if (is_edit) {
            RealmController.with().editModelInRealm(portal_name, current_model);
            Toast.makeText(this, "Portal is edited successfully.", Toast.LENGTH_SHORT).show();
        } else {
            RealmController.with().addModelToRealm(current_model);
            Toast.makeText(this, "Portal is added successfully.", Toast.LENGTH_SHORT).show();
        }
        int position = RealmController.with().getPlaylistModels().size() - 1;
        sharedPreferenceHelper.setSharedPreferencePlaylistPosition(position);
        Intent intList = new Intent(EditPortalActivity.this, UserListActivity.class);
        startActivity(intList);
        finish();
    }

    /**
     * Saves an XC entry holding the base URL and the credentials. It is reached both from the XC
     * form and from an M3U URL that carried a username and password. Such a URL is stored as type
     * xc, keeping only its scheme and authority.
     */
    private void addXCPlaylistToRealm() {
        current_model = new PlayListModel();
        current_model.setType("xc");
        current_model.setDomain(portal_url);
        current_model.setName(portal_name);
        current_model.setUsername(username);
        current_model.setPassword(password);
        if (is_edit) {
            RealmController.with().editModelInRealm(portal_name, current_model);
            Toast.makeText(this, "Portal is edited successfully.", Toast.LENGTH_SHORT).show();
        } else {
            RealmController.with().addModelToRealm(current_model);
            Toast.makeText(this, "Portal is added successfully.", Toast.LENGTH_SHORT).show();
        }
        int position = RealmController.with().getPlaylistModels().size() - 1;
        sharedPreferenceHelper.setSharedPreferencePlaylistPosition(position);
        Intent intList = new Intent(EditPortalActivity.this, UserListActivity.class);
        startActivity(intList);
        finish();
    }

    /**
     * Validates the portal form and starts the token chain. The name is checked for uniqueness
     * only when adding, because an edit keeps the stored name.
     */
    private void checkPortalUrl() {
        if (et_username.getText().toString().isEmpty()) {
            Toast.makeText(EditPortalActivity.this, "Please put mac address.", Toast.LENGTH_SHORT).show();
            return;
        }
        mac_address = et_username.getText().toString();
        portal_name = et_name.getText().toString();
        portal_url = et_address.getText().toString().trim();
        if (!is_edit) {
            boolean exit = RealmController.with().getCheckPlaylistName(portal_name);
            if (exit) {
                Toast.makeText(EditPortalActivity.this, R.string.this_name_exit, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Utils.getRealPortal signals an unusable address with the string bad. It is called twice
        // with the same input: once to test the result and once to keep it in real_url.
        String check = Utils.getRealPortal(portal_url);
        if (check.equalsIgnoreCase("bad")) {
            Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
        } else {
            real_url = Utils.getRealPortal(portal_url);
            getToken(mac_address);
        }
    }

    /**
     * Chooses between two checks. A URL whose text contains both username and password anywhere is
     * treated as an XC login; any other URL is downloaded and parsed as an M3U list.
     */
    private void checkM3uUrl() {
        portal_name = et_name.getText().toString();
        portal_url = et_address.getText().toString().trim();
        if (!is_edit) {
            boolean exit = RealmController.with().getCheckPlaylistName(portal_name);
            if (exit) {
                Toast.makeText(EditPortalActivity.this, R.string.this_name_exit, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (portal_url.contains("username") && portal_url.contains("password")) {
            try {
                URL url = new URL(portal_url);
                portal_url = url.getProtocol() + "://" + url.getAuthority();
                String[] query = url.getQuery().split("&");
                if (query.length > 1) {
                    // Credentials are read by key, in any order. For the query
                    // "type=m3u&username=a&password=b", username becomes "a" and password becomes
                    // "b"; a missing or empty value is sent empty. With fewer than two parameters
                    // nothing is saved and no message is shown.
                    username = "";
                    password = "";
                    for (String param : query) {
                        if (param.startsWith("username=")) {
                            username = param.substring("username=".length());
                        } else if (param.startsWith("password=")) {
                            password = param.substring("password=".length());
                        }
                    }
                    authentication();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Toast.makeText(EditPortalActivity.this, "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            }
        } else {
            fetchM3UItems(portal_url);
        }
    }

    /**
     * Downloads and parses the playlist in FetchM3uItemsTask and saves it only when at least one
     * item is parsed. An empty result, a generic exception and no network all produce the same
     * message.
     */
    private void fetchM3UItems(String playlistUrl) {
        if (fetchM3uItemsTask != null && !fetchM3uItemsTask.isComplete()) {
            fetchM3uItemsTask.abort();
        }
        fetchM3uItemsTask = new FetchM3uItemsTask(playlistUrl, null);
        fetchM3uItemsTask.setOnCompleteListener((List<M3UItem> result) -> {
            if (result.size() == 0) {
                // The failure toasts are posted with runOnUiThread, so they run on the main thread
                // whichever thread calls the listener. The success branch calls addM3UListToRealm
                // directly.
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                });
            } else {
                addM3UListToRealm();
            }
        });
        fetchM3uItemsTask.setOnGenericExceptionListener((ignored) -> {
            runOnUiThread(() -> {
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3uItemsTask.setOnNetworkUnavailableListener((ignored) -> {
            runOnUiThread(() -> {
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3uItemsTask.execute();
    }

    /**
     * Requires a username and then a password before checking the name. It trims both and calls
     * authentication, with the typed address as the base URL.
     */
    private void checkXCUrl() {
        if (et_username.getText().toString().isEmpty()) {
            Toast.makeText(EditPortalActivity.this, R.string.please_put_username, Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_password.getText().toString().isEmpty()) {
            Toast.makeText(EditPortalActivity.this, R.string.please_put_password, Toast.LENGTH_SHORT).show();
            return;
        }
        portal_name = et_name.getText().toString();
        portal_url = et_address.getText().toString().trim();
        if (!is_edit) {
            boolean exit = RealmController.with().getCheckPlaylistName(portal_name);
            if (exit) {
                Toast.makeText(EditPortalActivity.this, R.string.this_name_exit, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();
        authentication();
    }

    /**
     * Saves a local-file playlist without any network request. The only test is
     * Utils.checkFileContainUrl on the chosen path; when that returns false, nothing is saved and
     * no message appears.
     */
    private void checkFileUrl() {
        portal_name = et_name.getText().toString();
        portal_url = et_address.getText().toString().trim();
        if (!is_edit) {
            boolean exit = RealmController.with().getCheckPlaylistName(portal_name);
            if (exit) {
                Toast.makeText(EditPortalActivity.this, R.string.this_name_exit, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (Utils.checkFileContainUrl(portal_url)) {
            current_model = new PlayListModel();
            current_model.setType("browser");
            current_model.setDomain(portal_url);
            current_model.setName(portal_name);
            if (is_edit) {
                RealmController.with().editModelInRealm(portal_name, current_model);
                Toast.makeText(this, "Portal is edited successfully.", Toast.LENGTH_SHORT).show();
            } else {
                RealmController.with().addModelToRealm(current_model);
                Toast.makeText(this, "Portal is added successfully.", Toast.LENGTH_SHORT).show();
            }
            int position = RealmController.with().getPlaylistModels().size() - 1;
            sharedPreferenceHelper.setSharedPreferencePlaylistPosition(position);
            Intent intList = new Intent(EditPortalActivity.this, UserListActivity.class);
            startActivity(intList);
            finish();
        }
    }

    /**
     * Logs in through the XC API at portal_url and saves the entry only when user_info.status
     * equals Active, ignoring case. Any other status, such as Expired, gives the expired message.
     * A missing body, user_info or status, or a network failure, gives the not-working message.
     */
    private void authentication() {
        try {
            Call<LoginResponse> call = RetroClass.getAPIService(portal_url).authentication(username, password);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.body() != null && response.body().getUser_info() != null && response.body().getUser_info().getStatus() != null) {
                        String status = response.body().getUser_info().getStatus();
                        if (!status.equalsIgnoreCase("Active")) {
                            Toast.makeText(EditPortalActivity.this, "Account is expired!", Toast.LENGTH_LONG).show();
                        } else {
                            addXCPlaylistToRealm();
                        }
                    } else {
                        Toast.makeText(EditPortalActivity.this, "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    Toast.makeText(EditPortalActivity.this, "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or queuing the request, before any callback, is
            // reported the same way as a failed response.
            Toast.makeText(EditPortalActivity.this, "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First stage of the portal check. It sets refer to real_url plus /c/ and builds a cookie
     * holding the MAC, English as the language and GioTVApp.time_zone. For MAC m the cookie reads
     * mac=m;stb_lang=en;timezone= followed by the zone. A missing token, a failed request or a
     * thrown exception moves on to getTokenHtml rather than stopping, so the portal gets a second
     * try on the alternate path.
     */
    private void getToken(String macAddress) {
        refer = real_url + "/c/";
        cookie = "mac=" + macAddress + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        try {
            if (tokenInfoResponseCall != null) {
                tokenInfoResponseCall.cancel();
            }
            tokenInfoResponseCall = RetroClass.getAPIService(real_url).get_token_info(refer, cookie);
            tokenInfoResponseCall.enqueue(new Callback<TokenInfoResponse>() {
                @Override
                public void onResponse(Call<TokenInfoResponse> call, Response<TokenInfoResponse> response) {
                    // A null body, token model or token sends the check to the HTML variant
                    // instead of the profile stage.
                    if (response.body() == null || response.body().getTokenModel() == null || response.body().getTokenModel().getToken() == null || response.body().toString().isEmpty()) {
                        getTokenHtml(macAddress);
                    } else {
                        String token = response.body().getTokenModel().getToken();
                        getProfile(token);
                    }
                }

                @Override
                public void onFailure(Call<TokenInfoResponse> call, Throwable t) {
                    getTokenHtml(macAddress);
                }
            });
        } catch (Exception e) {
            getTokenHtml(macAddress);
        }
    }

    /**
     * Fallback token stage, with the referer set to real_url followed by
     * /stalker_portal/c/index.html. It overwrites refer and cookie, which getProfileHtml then
     * reuses. Unlike getToken it has no further fallback: any failure ends the check with a
     * message.
     */
    private void getTokenHtml(String macAddress) {
        refer = real_url + "/stalker_portal/c/index.html";
        cookie = "mac=" + macAddress + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        try {
            if (tokenInfoResponseCallHtml != null) {
                tokenInfoResponseCallHtml.cancel();
            }
            tokenInfoResponseCallHtml = RetroClass.getAPIService(real_url).get_token_info_html(refer, cookie);
            tokenInfoResponseCallHtml.enqueue(new Callback<TokenInfoResponse>() {
                @Override
                public void onResponse(Call<TokenInfoResponse> call, Response<TokenInfoResponse> response) {
                    if (response.body() == null || response.body().getTokenModel() == null || response.body().getTokenModel().getToken() == null || response.body().toString().isEmpty()) {
                        Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
                    } else {
                        String token = response.body().getTokenModel().getToken();
                        getProfileHtml(token);
                    }
                }

                @Override
                public void onFailure(Call<TokenInfoResponse> call, Throwable t) {
                    Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the profile with the token as a Bearer header, reusing the referer and cookie set by
     * the token stage. A profile or profile id that is missing, an empty id or the literal string
     * "null" counts as a failed portal.
     */
    private void getProfile(String token) {
        // Any profile request still pending from an earlier attempt is cancelled before the new
        // one is sent.
        try {
            if (profileResponseCall != null) {
                profileResponseCall.cancel();
            }
            profileResponseCall = RetroClass.getAPIService(real_url).get_profile("Bearer " + token, refer, cookie);
            profileResponseCall.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getProfile() == null || response.body().getProfile().getId() == null || response.body().getProfile().getId().isEmpty() || response.body().getProfile().getId().equals("null")) {
                        Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
                    } else {
                        addPortalToRealm();
                    }
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                    // A network failure retries with the same token while onFailed_count is below
                    // 5. Starting from zero, counts 0 to 4 each trigger a retry, so there are six
                    // attempts in all and the sixth failure shows the message. A response with a
                    // bad body is not retried.
                    if (onFailed_count < 5) {
                        onFailed_count++;
                        getProfile(token);
                    } else {
                        Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same profile check as getProfile, but through the HTML endpoint and using the refer and
     * cookie set by getTokenHtml. On success it also saves through addPortalToRealm.
     */
    private void getProfileHtml(String token) {
        try {
            if (profileResponseCallHtml != null) {
                profileResponseCallHtml.cancel();
            }
            profileResponseCallHtml = RetroClass.getAPIService(real_url).get_profile_html("Bearer " + token, refer, cookie);
            profileResponseCallHtml.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getProfile() == null || response.body().getProfile().getId() == null || response.body().getProfile().getId().isEmpty() || response.body().getProfile().getId().equals("null")) {
                        Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
                    } else {
                        addPortalToRealm();
                    }
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                    // Draws on the same onFailed_count as getProfile, so retries already used
                    // there, or on earlier taps, reduce the retries left here.
                    if (onFailed_count < 5) {
                        onFailed_count++;
                        getProfileHtml(token);
                    } else {
                        Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(EditPortalActivity.this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with the matching request code is used; cancelling the picker
        // leaves the address as it was. The returned path is shown as the address text, which
        // checkFileUrl later saves as the domain.
        if (requestCode == filePickerRequestCode && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");
            et_address.setVisibility(View.VISIBLE);
            et_address.setText(filePath);
        }
    }

    //In case of file select.
    private void getFileName() {
        // The picker opens at the external storage root and cannot leave it. It hides hidden files
        // and lists only names ending in lower-case .m3u, so .M3U and .m3u8 files are not offered.
        // Directories are not filtered, so they remain available for navigation.
        File mPath = Environment.getExternalStorageDirectory();
        File startPath = new File(mPath, "/");
        new MaterialFilePicker()
                .withActivity(this)
                .withCloseMenu(true)
                .withPath(startPath.getAbsolutePath())
                .withRootPath(mPath.getAbsolutePath())
                .withHiddenFiles(false)
                .withFilter(Pattern.compile(".*\\.(m3u)$"))
                .withFilterDirectories(false)
                .withTitle("Select File")
                .withRequestCode(filePickerRequestCode)
                .start();
    }

    /**
     * Add validates the form and dispatches by type. The browser control opens the file picker,
     * and back closes this screen. The user-list control opens UserListActivity and then closes
     * this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Name and address are required for every type before dispatch. In browser mode
                // the address is filled only by the file picker (or the saved path when editing), so
                // a file must be picked first.
                if (et_name.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.please_put_nickname, Toast.LENGTH_SHORT).show();
                } else if (et_address.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.please_put_url, Toast.LENGTH_SHORT).show();
                } else {
                    switch (type) {
                        case "m3u":
                            checkM3uUrl();
                            break;
                        case "portal":
                            checkPortalUrl();
                            break;
                        case "xc":
                            checkXCUrl();
                            break;
                        case "browser":
                            checkFileUrl();
                            break;
                    }
                }
                break;
            case R.id.btn_browser:
                getFileName();
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.ly_user_list:
                Intent intUser = new Intent(EditPortalActivity.this, UserListActivity.class);
                startActivity(intUser);
                finish();
                break;
            default:
                break;
        }
    }
}
