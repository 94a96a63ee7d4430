package com.quavatra.android.tutoriallib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.quavatra.android.tutoriallib.parse.ScreenParser;
import com.quavatra.android.tutoriallib.parse.TutorialPage;
import com.quavatra.android.tutoriallib.util.ShotStateStore;
import com.quavatra.android.tutoriallib.util.TutorialConfig;

import java.util.List;
import java.util.Locale;

/**
 * The Tutorial-Class implements the backend of TutorialLib.
 * <p/>
 * It is not possible to create an instance of Tutorial. To use the library,
 * one just have to call static methods of this class.
 * Features of TutorialLib are, to display metadata about a screen. If this screen was already viewed by the user,
 * it does not display the metadata again
 */
public final class Tutorial {

    private static final String TAG = Tutorial.class.getSimpleName();
    private static final TutorialViewHandler HANDLER = new TutorialViewHandler();
    private static String indexJsonFileName = "index.json";

    private Tutorial() {
    }

    /**
     * Set the JsonIndex file name here.
     *
     * @param setIndexJsonFileName the name of the json file in assets folder
     */
    public static void setIndexJsonFileName(String setIndexJsonFileName) {
        indexJsonFileName = setIndexJsonFileName;
    }

    /**
     * This method should be called in the onBackPressed of the current activity
     */
    public static boolean onBackPressed() {
        return HANDLER.hideActualView();
    }

    /**
     * Creates tutorial views for all pages registered under the given key in the index json file
     * that were not shown yet, and shows the next one.
     *
     * @param activity     the activity that this view should be integrated in.
     * @param viewIndexKey the index key of the assets json file.
     * @return the result of showing the next view; false if no pages exist for the key or an error occurred.
     */
    public static boolean show(Activity activity, String viewIndexKey) {
        try {
            // A page is built only when tutorials are enabled and shouldShow returns false for
            // this activity.
            if ((TutorialConfig.getInstance().isTutorialEnabled() && !HANDLER.shouldShow(activity))) {
                ScreenParser screenParser = new ScreenParser(activity, indexJsonFileName);
                List<TutorialPage> pages = screenParser.getPagesForKey(viewIndexKey);
                // Drops views queued for an earlier key, so only pages for this key are shown.
                HANDLER.clearList();
                if (pages != null && !pages.isEmpty()) {
                    for (TutorialPage tutorialPage : pages) {
                        // Pages whose id is already stored as shot are skipped, so each page
                        // appears once until reset.
                        if (!new ShotStateStore(activity, tutorialPage.getId()).hasShot()) {
                            //Create View
                            final Drawable drawable = screenParser.getDrawable(tutorialPage.getImage());
                            // English is the fallback. German, Dutch or French replaces it only
                            // when that page's description exists for the device language; the
                            // caption is then taken from the same language without its own null
                            // check.
                            String description = tutorialPage.getTutorialText().getEn();
                            String caption = tutorialPage.getTitle().getEn();

                            if (tutorialPage.getTutorialText().getDe() != null && Locale.getDefault().getLanguage().equals("de")) {
                                description = tutorialPage.getTutorialText().getDe();
                                caption = tutorialPage.getTitle().getDe();
                            } else {
                                if (tutorialPage.getTutorialText().getNl() != null && Locale.getDefault().getLanguage().equals("nl")) {
                                    description = tutorialPage.getTutorialText().getNl();
                                    caption = tutorialPage.getTitle().getNl();
                                } else {
                                    if (tutorialPage.getTutorialText().getFr() != null && Locale.getDefault().getLanguage().equals("fr")) {
                                        description = tutorialPage.getTutorialText().getFr();
                                        caption = tutorialPage.getTitle().getFr();
                                    }
                                }
                            }

                            TutorialView tutorialView = new TutorialView.Builder(activity, HANDLER, tutorialPage.getId(),
                                    tutorialPage.getPosition()).setCaptionText(caption,
                                    TutorialView.TextStyle.STYLE_BIG)
                                    .setDescriptionText(description,
                                            TutorialView.TextStyle.STYLE_MEDIUM)
                                    .setButtonText(R.string.ft_tutoriallib_actionbutton_text,
                                            TutorialView.TextStyle.STYLE_BIG)
                                    .setNoMoreTipsText(R.string.ft_tutoriallib_notutorial,
                                            TutorialView.TextStyle.STYLE_SMALL)
                                    .setNoMoreTipsVisible(tutorialPage.getShowNoMoreTipsVisible())
                                    .setIcon(drawable)
                                    .setAnimations(false)
                                    .build();

                            HANDLER.addTutorialView(tutorialView);
                        }
                    }
                    // Also reached when every page was already shown; the result then depends on
                    // what showNextView does with an empty list.
                    return HANDLER.showNextView();

                }
            }
        } catch (Exception e) {
            // Any failure while parsing or building is logged and swallowed, so callers simply
            // receive false.
            Log.e(TAG, "Error while creating Tutorialview", e);
        }
        return false;
    }

    /**
     * Resets the entire Tutorial.
     *
     * @param context - A valid context
     */
    public static void reset(Context context) {
        HANDLER.reset(context);
    }
}
