/*
 * launch separates the options from the actions, applies the options before the app starts, then
 * runs each action through perform and lets the app settle. It then looks for an activity the
 * action started. mActivity is the screen the steps act on and the one print describes; mStack
 * keeps the screens below it so that back can return to them. tap and the two find methods walk
 * the view tree. print draws the window to a PNG, then lists the title, actions, texts, any
 * showing dialog and any new toast.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric (the host), prints what the screen shows and
 * writes it as a PNG, then takes the steps of -Dlaunch, "|" between steps:
 * --settings=FILE (replaces the shipped settings), --tablet, tap:TEXT, back, action:TITLE,
 * type:TEXT (into the open dialog's field), ok (the dialog's OK). A screen of the app's that a
 * step starts becomes the shown one; an intent for another app is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {
    private final List<Activity> mStack = new ArrayList<Activity>();
    private Activity mActivity;
    private int mScreen;
    private Toast mToast;

    @Test
    public void launch() throws Exception {
        // An empty or absent property gives a single empty step, which the loop skips.
        String[] steps = System.getProperty("launch", "").split("\\|");
        JSONObject settings = settings();
        List<String> actions = new ArrayList<String>();
        // Options take effect wherever they sit in the list, all before launch; the other steps
        // keep their order.
        for (String step : steps) {
            if (step.startsWith("--settings=")) {
                // 11 is the length of "--settings=". The file is read as UTF-8 JSON, and when the
                // option is given twice the last file wins.
                settings = new JSONObject(new String(Files.readAllBytes(new File(step.substring(11)).toPath()), "UTF-8"));
            } else if (step.equals("--tablet")) {
                // The qualifiers must change before launch, so that the first screen is built with
                // tablet resources.
                RuntimeEnvironment.setQualifiers("sw600dp-w960dp-h600dp");
            } else if (!step.isEmpty()) {
                actions.add(step);
            }
        }
        loadNativeGraphics();
        mActivity = launch(settings);
        print("start");
        for (String action : actions) {
            perform(action);
            settle();
            // Takes the next intent the shown screen started, so at most one new screen follows
            // each step.
            Intent started = shadowOf(mActivity).getNextStartedActivity();
            // An explicit component means one of the app's own screens. It is built and set up,
            // and pushed above the current screen.
            if (started != null && started.getComponent() != null) {
                mStack.add(mActivity);
                Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                mActivity = Robolectric.buildActivity(screen, started).setup().get();
                settle();
            } else if (started != null) {
                System.out.println("intent: " + started.getAction() + " " + started.getData() + " " + started.getExtras());
            }
            print(action);
        }
    }

    private void perform(String step) {
        // The latest dialog decides where tap searches and is the target of type and ok.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // back closes a screen that an earlier step opened and shows the one below it. On the
        // first screen it goes to the activity's own back handling.
        if (step.equals("back") && !mStack.isEmpty()) {
            mActivity.finish();
            mActivity = mStack.remove(mStack.size() - 1);
        } else if (step.equals("back")) {
            mActivity.onBackPressed();
        } else if (step.startsWith("tap:")) {
            tap(find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : mActivity.getWindow().getDecorView(), step.substring(4)));
        } else if (step.startsWith("action:")) {
            Menu menu = menu(mActivity);
            for (int i = 0; i < menu.size(); i++) {
                // The title must match exactly; the first matching item is selected.
                if (menu.getItem(i).getTitle().toString().equals(step.substring(7))) {
                    mActivity.onOptionsItemSelected(menu.getItem(i));
                    return;
                }
            }
            throw new IllegalArgumentException("No action " + step);
        } else if (step.startsWith("type:")) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(step.substring(5));
        } else if (step.equals("ok")) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    /** Clicks the view, as the row of its list or as itself or its nearest clickable parent. */
    private static void tap(View view) {
        // Climbs from the found view toward the root. At each level, a view directly inside an
        // AdapterView is clicked as that list's row; otherwise a clickable view is clicked itself.
        // So a plain text in a list row climbs to its row and fires the item click.
        for (View child = view; child != null; ) {
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            child = parent instanceof View ? (View) parent : null;
        }
        // Reached when neither a list row nor a clickable view lies between the view and the root.
        throw new IllegalArgumentException("Nothing to tap at " + view);
    }

    private static View find(View view, String text) {
        // Only a shown TextView whose whole text equals the step text matches; buttons and edit
        // texts count as TextViews too.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The search is depth-first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Only the outermost call, made on the root, turns no match into an error. Inner calls
        // return null so the search goes on.
        if (view == view.getRootView()) {
            throw new IllegalArgumentException("No view shows " + text);
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Unlike the text search, this one ignores visibility and returns null when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print(String step) throws Exception {
        View decor = mActivity.getWindow().getDecorView();
        // Drawing first also ends the scrolls that a draw completes, so the texts match the picture.
        File png = new File("target/screens/screen-" + mScreen + ".png");
        png.getParentFile().mkdirs();
        // The bitmap is sized from the decor view's current layout, so the PNG shows the window as
        // last laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        // mScreen numbers both the heading and the PNG file and goes up by one for each printed
        // screen.
        StringBuilder out = new StringBuilder("== screen " + mScreen++ + " after " + step + " ==\n");
        out.append("title: ").append(mActivity.getTitle()).append('\n');
        out.append("actions: ").append(actions(mActivity)).append('\n');
        out.append("texts: ").append(String.join(" | ", texts(decor))).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView()))).append('\n');
        }
        // Compares with the toast printed before, so one toast is not listed again after every
        // later step.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != mToast) {
            mToast = ShadowToast.getLatestToast();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        out.append("png: ").append(png.getPath()).append('\n');
        System.out.print(out);
    }
}
