/*
 * Test helpers for stream screens. page waits for a visible fragment of a type. The other readers
 * reach into that fragment's empty list container, where child 0 is the message and child 1 is the
 * list, and read the cell count, data and ids through the stream adapter. serve replaces the
 * application's content with a warden that keeps the current categories, has no settings and gives
 * every feed the same article stream. article builds a fixture article.
 */
package com.obdaro.testing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.ContentWarden;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.ContentSource;
import com.obdaro.mlndata.content.FeedPathProvider;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.impl.BaseArticle;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrotor.android.mln.streams.adapter.StreamAdapter;
import com.ixrotor.android.mln.streams.adapter.StreamData;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import rx.Observable;

/**
 * The stream pages of a screen (list and message of a RefreshableSubcategoryBaseFragment), and
 * other content for them to load.
 */
public class StreamPages {

    /** Waits until the activity shows a page of the type that passes the check. */
    public static <F extends Fragment> F page(FragmentActivity activity, Class<F> type, Predicate<F> ready) {
        // The wait condition can only return a boolean, so the match is handed out through this
        // list. add returns true, which ends the wait.
        List<F> found = new ArrayList<>();
        StubContent.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a fragment that is user visible and already has a view counts, and the
                // readiness check runs only on such fragments.
                if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null && ready.test(type.cast(f))) {
                    return found.add(type.cast(f));
                }
            }
            return false;
        });
        // Exactly one fragment was added, on the pass that ended the wait.
        return found.get(0);
    }

    public static RecyclerView list(Fragment page) {
        return (RecyclerView) ((ViewGroup) page.getView().findViewById(R.id.emptyListContainer)).getChildAt(1);
    }

    public static TextView message(Fragment page) {
        return (TextView) ((ViewGroup) page.getView().findViewById(R.id.emptyListContainer)).getChildAt(0);
    }

    public static int count(Fragment page) {
        // Throws if the list has no adapter yet, so wait with page first.
        return list(page).getAdapter().getItemCount();
    }

    public static StreamData data(Fragment page, int position) {
        // The cast assumes the list's adapter is a StreamAdapter.
        return ((StreamAdapter) list(page).getAdapter()).getCell(position).getData();
    }

    public static List<String> ids(Fragment page) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count(page); i++) {
            ids.add(data(page, i).getId());
        }
        return ids;
    }

    /** Keeps the loaded categories and gives every feed the articles. */
    public static void serve(Observable<Article> articles) {
        // The current categories are read before the swap and copied, so the new warden keeps the
        // same tree.
        ContentRetriever loaded = MobileLocalNews.getContentRetriever();
        ContentSource source = new ContentSource() {
            public Observable<Map<String, String>> getSettings(String appId, ContentWarden.AppType appType) {
                return Observable.just(ImmutableMap.of());
            }

            public Observable<List<Category>> getCategories(String appId, ContentWarden.AppType appType) {
                return Observable.just(ImmutableList.copyOf(loaded.getCategories()));
            }

            public Observable<Article> getContent(FeedPathProvider provider) {
                // Every feed path gets this same observable, whatever the provider.
                return articles;
            }
        };
        // The new warden is blocked on until it is created, and it then replaces the application's
        // content.
        MobileLocalNews.getInstance(RuntimeEnvironment.getApplication()).setAppContent(
                ContentWarden.createForApp(source, "test", ContentWarden.AppType.ANDROID).toBlocking().single());
    }

    /** An article of feed JSON written with single quotes. */
    public static Article article(String json) {
        // The strict text is kept as the article's raw JSON as well as parsed, with 0, "feed" and
        // "1" passed in the first three places.
        String strict = json.replace('\'', '"');
        return new BaseArticle(0, "feed", "1",
                new RawArticleContainer(DataUtils.gson().fromJson(strict, ArticleData.class), strict));
    }
}
