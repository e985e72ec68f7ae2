/*
 * Lists languages for selection, split into a section of selected languages and one of the others
 * under text headers. onCreate sets the RTL flag from the default language and loads the language
 * states. onLoadSuccess rebuilds the languages list in place and creates the adapter once over
 * that same list, so later rebuilds only need a notify. When the adapter reports a toggle, the
 * change is written without waiting, tracked in analytics, and the item is moved to the header
 * boundary in both the list and the adapter.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.voanews.voazh.R;

import app.adapters.LanguageSelectAdapter;
import app.data.LanguageModel;

import logging.Logger;

import errors.ErrorMapper;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.misc.EmptySubscriber;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.base.BasePresenter;
import app.base.BaseView;

public class SelectLanguagesViewModel extends BasePresenter<SelectLanguagesViewModel.LanguagesView> implements LanguageSelectAdapter.LanguageSelectListener {

    public interface LanguagesView extends BaseView {
        void openCategorySelection();
    }

    /**
     * Shared by reference with the adapter; buildLanguageList clears and refills it instead of
     * replacing it.
     */
    private List<LanguageSelectAdapter.LanguageItem> languages;
    public final ObservableField<LanguageSelectAdapter> adapter = new ObservableField<>();
    public final ObservableBoolean isRtl = new ObservableBoolean();

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        isRtl.set(LanguageModel.getDefaultLanguage().isRtl());
        loadLanguages();
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    @Override
    public void onLanguageSelected(LanguageSelectAdapter.LanguageItem item) {
        // A current item is added to the stored languages, otherwise it is removed; both writes
        // are fire-and-forget and their errors are only logged.
        if (item.isCurrent()) {
            //track select analytics event
            LanguageModel
                    .addSelectedLanguage(item.getLanguage()).compose(SchedulerProvider.applySchedulers())
                    .doOnError(SelectLanguagesViewModel::logLanguageSelectError)
                    .subscribe(new EmptySubscriber<>());
            AnalyticsHelper.trackLanguageAdded(item.getLanguage().getLanguageName());
        } else {
            //track deselect analytics event
            LanguageModel.removeLanguage(item.getLanguage()).compose(SchedulerProvider.applySchedulers())
                    .doOnError(SelectLanguagesViewModel::logLanguageDeselectError)
                    .subscribe(new EmptySubscriber<>());
            AnalyticsHelper.trackLanguageRemoved(item.getLanguage().getLanguageName());
        }
        int from = languages.indexOf(item);
        // The header is found through indexOf with a new item of the same text, so this depends on
        // LanguageItem equality matching on that text.
        int to = languages.indexOf(new LanguageSelectAdapter.LanguageItem(ResourceUtils.getString(R.string.select_languages_more_languages)));
        if (to == -1)  //header not found
            to = languages.size()-1; //move to the end of the list

        // The item lands next to the header. With [H, My, A, B, More, C, D, empty], deselecting B
        // gives from 3, to 4 and [H, My, A, More, B, C, D, empty]. Selecting C gives from 5, to 4
        // and [H, My, A, B, C, More, D, empty].
        languages.add(to, languages.remove(from));
        adapter.get().notifyItemMoved(from, to);

    }

    private static void logLanguageDeselectError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void logLanguageSelectError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    public void onConfirmClick() {
        getView().openCategorySelection();
    }

    private void loadLanguages() {
        getStateView().showProgress();
        state = "progress";
        addDisposable(LanguageModel.getLanguageStates()
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onLoadSuccess, this::onLoadError));
    }

    public void onLoadSuccess(List<LanguageSelectAdapter.LanguageItem> items) {
        buildLanguageList(items);
        if (adapter.get() == null) {
            // Later loads keep this adapter and notify it, because it holds the same list
            // instance.
            adapter.set(new LanguageSelectAdapter(languages, this));
        } else {
            adapter.get().notifyDataSetChanged();
        }
        getStateView().showContent();
        state = "content";
    }

    public void onLoadError(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));
        // A load failure still shows content, keeping whatever list was built before, or none.
        getStateView().showContent();
        state = "content";
    }

    /**
     *  @param payload List<LanguageItem> of languages
     *  Builds the displayed list:
     *
     *      <HEADER>
     *      <my languages header>
     *      <selected languages>
     *      <more languages header>
     *      <unselected languages>
     *      <empty item>
     */
    public void buildLanguageList(List<LanguageSelectAdapter.LanguageItem> payload) {


        if (languages == null) {
            languages = new ArrayList<>();
        }

        // create clean template
        languages.clear();

        languages.add(new LanguageSelectAdapter.LanguageItem(R.layout.item_select_languages_header));

        List<LanguageSelectAdapter.LanguageItem> selectedLanguages = new ArrayList<>();
        List<LanguageSelectAdapter.LanguageItem> unselectedLanguages = new ArrayList<>();

        //distribute data to separate lists
        for (LanguageSelectAdapter.LanguageItem item : payload) {
            // Enabled selected items are inserted at the front, which reverses their order:
            // enabled E1, E2 then disabled D1 gives [E2, E1, D1].
            if (item.isCurrent()) {
                //enabled items go to the top
                if (item.isEnabled())
                    selectedLanguages.add(0, item);
                else
                    selectedLanguages.add(item);
            } else {
                // Unselected items keep their payload order.
                unselectedLanguages.add(item);
            }
        }

        //fill the list
        languages.add(new LanguageSelectAdapter.LanguageItem(ResourceUtils.getString(R.string.select_languages_my_languages)));
        languages.addAll(selectedLanguages);
        languages.add(new LanguageSelectAdapter.LanguageItem(ResourceUtils.getString(R.string.select_languages_more_languages)));
        languages.addAll(unselectedLanguages);

        //mark the last language item
        languages.get(languages.size()-1).setSelected(true);

        //add empty space to bottom
        languages.add(new LanguageSelectAdapter.LanguageItem(R.layout.item_empty));
    }
}
