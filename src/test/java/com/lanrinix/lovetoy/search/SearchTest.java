/*
 * Tests the search screen, its shared history and both results screens. The helpers open the
 * search screen with a type extra, type a key, start the search by button or keyboard and read the
 * key the results screen gets. They can also resume the screen to read its history chips. History
 * lives in one shared preference string, so the article mode (type 1) and the brand mode (type 2)
 * see the same entries. The results tests launch each results screen directly and check the rows
 * and what tapping a row opens.
 */
package com.lanrinix.lovetoy.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.brand.BrandDetailActivity;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /**
     * setup runs the activity through create, start and resume. The controller is returned, not
     * the activity, so chips can pause and resume it later.
     */
    static ActivityController<SearchActivity> open(int type) {
        return Robolectric.buildActivity(SearchActivity.class, intentOf(SearchActivity.class).putExtra("type", type)).setup();
    }

    /** Starts a search as the user does, and returns the key the results screen was opened with. */
    static String search(SearchActivity screen, String key, boolean byKeyboard, Class<?> results) {
        // The key must be set before the search is started, because both paths read the input's
        // current text.
        EditText input = screen.findViewById(R.id.search_key_word_input);
        input.setText(key);
        // The keyboard path sends the IME search action to the input. The other path clicks the
        // button. Both must start the expected results screen with the typed text in the "key"
        // extra.
        if (byKeyboard) {
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            screen.findViewById(R.id.search_button).performClick();
        }
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(results.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("key");
    }

    /** Back from the results: the screen resumes and shows its history chips. */
    static View chips(ActivityController<SearchActivity> screen) {
        // Pause and resume stand in for coming back from the results screen. That is when the
        // screen rebuilds its chips from the stored history.
        screen.pause().resume();
        return screen.get().findViewById(R.id.search_history_container);
    }

    /** C6: button and keyboard search; one history for both types, each entry shown once; a chip searches; clear. */
    @Test
    public void searchKeepsOneHistoryForBothTypes() {
        ActivityController<SearchActivity> articles = open(1);
        // With no history yet, the history title stays hidden.
        assertEquals(View.GONE, articles.get().findViewById(R.id.search_list_title).getVisibility());
        assertEquals("评测", search(articles.get(), "评测", false, SearchResultActivity.class));
        assertEquals("星语", search(articles.get(), "星语", true, SearchResultActivity.class));
        assertEquals(Arrays.asList("评测", "星语"), texts(chips(articles)));

        ActivityController<SearchActivity> brands = open(2);
        assertEquals("评测", search(brands.get(), "评测", false, SearchBrandResultActivity.class));
        // The stored string keeps every search joined by "&", repeats included. Here that is 评测,
        // 星语, 评测, giving three entries, while the chips show 评测 and 星语 once each, in first-seen
        // order.
        assertEquals("评测&星语&评测", SharedPreferencesUtils.getString("searchHistoryData"));
        View chips = chips(brands);
        assertEquals(Arrays.asList("评测", "星语"), texts(chips));
        // With history present, the title shows.
        assertEquals(View.VISIBLE, brands.get().findViewById(R.id.search_list_title).getVisibility());

        ((android.view.ViewGroup) chips).getChildAt(1).performClick();
        Intent again = shadowOf(brands.get()).getNextStartedActivity();
        assertEquals(SearchBrandResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("星语", again.getStringExtra("key"));

        // Clearing empties the stored string, and the article screen opened earlier also hides its
        // chips on resume, since both modes read the same key.
        brands.get().findViewById(R.id.clean_search_history).performClick();
        assertEquals("", SharedPreferencesUtils.getString("searchHistoryData"));
        assertEquals(View.GONE, brands.get().findViewById(R.id.search_list_title).getVisibility());
        assertEquals(View.GONE, chips(articles).getVisibility());
    }

    /** With the input emptied again the button reads 取消 and closes the screen, saving nothing. */
    @Test
    public void emptyInputCancels() {
        SearchActivity screen = open(1).get();
        TextView button = screen.findViewById(R.id.search_button);
        EditText input = screen.findViewById(R.id.search_key_word_input);
        // The button text follows the input's content: any text gives 搜索, and an empty input gives
        // 取消.
        input.setText("评测");
        assertEquals("搜索", button.getText().toString());
        input.setText("");
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Cancelling stores nothing, so the shared history stays an empty string.
        assertEquals("", SharedPreferencesUtils.getString("searchHistoryData"));
    }

    /** C7: articles whose title holds the key, and brands whose name holds it; taps open them. */
    @Test
    public void resultsListMatchingArticlesAndBrands() {
        SearchActivity screen = open(1).get();
        // The results screen is started through its static launch, skipping the input, and then
        // taken from the started intents.
        SearchResultActivity.launch(screen, "评测");
        SearchResultActivity articles = next(screen, SearchResultActivity.class);
        RecyclerView list = articles.findViewById(R.id.search_result_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Six articles match 评测. The first row opens article 64 through the "aid" extra.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(texts(articles).containsAll(Arrays.asList("搜索结果", "新品深度评测 第64期", "新品深度评测 第52期")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(articles).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("64", article.getStringExtra("aid"));

        SearchBrandResultActivity.launch(screen, "星语");
        SearchBrandResultActivity brands = next(screen, SearchBrandResultActivity.class);
        RecyclerView grid = brands.findViewById(R.id.brand_type_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The subList skips the first text on the screen and takes the next six: the title, then
        // the five matching brand names.
        assertEquals(Arrays.asList("搜索结果", "星语", "星语2", "星语3", "星语4", "星语5"), texts(brands).subList(1, 7));
        // Grid position 4 is the brand 星语5. Its tap carries brand id "33" and the name in the
        // extras.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent brand = shadowOf(brands).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("33", brand.getStringExtra("brandId"));
        assertEquals("星语5", brand.getStringExtra("brandName"));
    }
}
