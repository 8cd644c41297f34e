/*
 * Form for creating or editing a saved connection with name, hostname and password. When an "id"
 * argument is present it runs as an edit dialog built in onCreateDialog; otherwise onCreateView
 * inflates a full form with a CircleButton whose entrance HomeActivity animates. Both paths call
 * populateFields to bind the text views, and every submit goes through validateAndSave, which
 * writes the Connection to the database. Listener classes in this package reach into the
 * package-private fields to save, show errors and reset the form.
 */
package at.markushi.pixl.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.activities.HomeActivity;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.fragments.base.BaseSupportFragment;
import at.markushi.pixl.lib.PixlUtil;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.pixl.util.NetworkUtils;
import at.markushi.ui.CircleButton;

public final class NewConnectionFragment extends BaseSupportFragment implements View.OnClickListener {

    private TextView nameView;
    TextView passwordView;
    TextView subtitleView;
    TextView hostnameView;
    CircleButton connectButton;

    private View dialogView;
    private boolean editMode = false;
    /**
     * True only when onCreateView hid the button and posted its entrance animation, so
     * onDestroyView knows to restore HomeActivity's action button.
     */
    private boolean animateButton;

    private Point screenSize = new Point();

    /**
     * Set when validation fails and cleared by ConnectionTextWatcher on the next edit.
     */
    boolean invalidInput = false;

    /**
     * Never null after onCreate: either the stored row or a fresh Connection; validateAndSave
     * fills and saves it, and ConnectionDialogSaveListener saves it again.
     */
    Connection connection;

    /**
     * Only a positive connectionId is put into the arguments, and the presence of that key is what
     * switches on edit mode; for example newInstance(5, ...) edits row 5 while -1 or 0 creates a
     * new connection.
     */
    public static NewConnectionFragment newInstance(long connectionId, String title, String subtitle, boolean animateAction) {
        NewConnectionFragment fragment = new NewConnectionFragment();
        Bundle args = new Bundle();
        if (connectionId > 0) {
            args.putLong("id", connectionId);
        }
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putBoolean("animateAction", animateAction);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewConnectionFragment newInstance(String title, String subtitle, boolean animateAction) {
        return newInstance(-1, title, subtitle, animateAction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PixlUtil.getScreenSize(getActivity(), screenSize);

        // editMode must be known before onCreateView runs, which returns early in that mode.
        editMode = getArguments().containsKey("id");

        long connectionId = getArguments().getLong("id", -1);
        if (connectionId != -1) {
            connection = DatabaseHelper.getCupboard(getActivity()).get(Connection.class, connectionId);
        }

        if (connection == null){
            connection = new Connection();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        dialogView = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.fragment_new_connection_dialog, null);

        builder.setView(dialogView);
        // dialogView must be assigned first, because populateFields looks the fields up in it.
        populateFields();

        builder.setNegativeButton(android.R.string.cancel, new ConnectionDialogCancelListener(this));
        builder.setPositiveButton(android.R.string.ok, new ConnectionDialogOkListener(this));

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new ConnectionDialogShowListener(this, dialog));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (editMode) {
            // In dialog mode the content comes from onCreateDialog(), so subtitleView and connectButton stay
            // null.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        dialogView = inflater.inflate(R.layout.fragment_new_connection, container, false);

        connectButton = (CircleButton) dialogView.findViewById(R.id.connect);
        subtitleView = (TextView) dialogView.findViewById(R.id.subtitle);

        connectButton.setOnClickListener(this);

        // The entrance animation runs only on first creation, not after a restore; posting defers
        // the position measurement until the button has been laid out, and it stays invisible
        // until ConnectionAnimationListener shows it.
        if (savedInstanceState == null && getArguments().getBoolean("animateAction")) {
            animateButton = true;
            connectButton.setVisibility(View.INVISIBLE);
            connectButton.post(new ConnectionAnimationRunnable(this));
        } else {
            animateButton = false;
        }

        ((TextView) dialogView.findViewById(R.id.title)).setText(getArguments().getString("title"));
        subtitleView.setText(getArguments().getString("subtitle"));

        populateFields();

        // Prefill the hostname with the network prefix of the device's own IP address
        if (connection._id == null) {
            String ip = NetworkUtils.getIpAddress(getActivity());
            if (ip != null) {
                String ipPart = ip.substring(0, ip.lastIndexOf(".") + 1);
                hostnameView.setText(ipPart);
            }
        }

        // Setting done on the password field makes the keyboard's action key submit through
        // ConnectionEditorActionListener.
        passwordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordView.setOnEditorActionListener(new ConnectionEditorActionListener(this));

        return dialogView;
    }

    /**
     * Looks the fields up in dialogView, attaches one shared ConnectionTextWatcher, and copies
     * stored values in only when the connection already has an _id.
     */
    private void populateFields() {
        nameView = (TextView) dialogView.findViewById(R.id.name);
        hostnameView = (TextView) dialogView.findViewById(R.id.hostname);
        passwordView = (TextView) dialogView.findViewById(R.id.password);

        TextWatcher watcher = new ConnectionTextWatcher(this);

        nameView.addTextChangedListener(watcher);
        hostnameView.addTextChangedListener(watcher);
        passwordView.addTextChangedListener(watcher);

        if (connection._id != null) {
            nameView.setText(connection.name);
            hostnameView.setText(connection.hostname);
            passwordView.setText(connection.password);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animateButton) {
            ((HomeActivity) getActivity()).restoreActionButton();
        }
    }


    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (validateAndSave()) {
            imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
            if (getActivity() instanceof ConnectionActions) {
                ((ConnectionActions) getActivity()).onConnectionSaved(connection);
            }
        } else {
            if (subtitleView != null) {
                subtitleView.setText(R.string.please_check_your_input);
            }

            connectButton.setRingShown(true);
            connectButton.setImageResource(R.drawable.ic_action_cancel);
            connectButton.setColor(getResources().getColor(R.color.error_input));

            // With 2 cycles, translationX 16 and 350 ms, the button swings between +16 and -16 px
            // twice, 175 ms per cycle, and ends where it began.
            CycleInterpolator interpolator = new CycleInterpolator(2);

            // The button stays disabled during the shake so it cannot be pressed again;
            // ConnectionButtonAnimatorListener re-enables it and hides the ring at the end.
            connectButton.setEnabled(false);
            connectButton.animate()
                    .setDuration(350)
                    .setInterpolator(interpolator)
                    .translationX(16)
                    .setListener(new ConnectionButtonAnimatorListener(this))
                    .start();
        }
    }

    /**
     * Checks the hostname against Patterns.IP_ADDRESS and the password for content, marking each
     * failing field with its own error so both can show at once. A valid form is copied into
     * connection and put into the database, and the returned id is stored on it so later puts
     * target that row; for example hostname 192.168.1. fails the IP check, and a blank name
     * becomes the default connection name.
     */
    final boolean validateAndSave() {
        String name = nameView.getText().toString();
        String hostname = hostnameView.getText().toString();
        String password = passwordView.getText().toString();

        boolean validIpFormat = Patterns.IP_ADDRESS.matcher(hostname).matches();

        if (!validIpFormat) {
            hostnameView.setError(getString(R.string.invalid_ip_format));
        }

        if (password.isEmpty()) {
            passwordView.setError(getString(R.string.invalid_password));
        }

        boolean valid = !hostname.isEmpty() && !password.isEmpty() && validIpFormat;
        if (valid) {
            if (name.trim().isEmpty()) {
                name = getString(R.string.default_connection_name);
            }

            connection.name = name;
            connection.hostname = hostname;
            connection.password = password;
            connection.lastConnection = System.currentTimeMillis();

            connection._id = DatabaseHelper.getCupboard(getActivity()).put(connection);
        } else {
            invalidInput = true;
        }

        return valid;
    }

    @Override
    public String getTitle() {
        return "New Connection";
    }
}
