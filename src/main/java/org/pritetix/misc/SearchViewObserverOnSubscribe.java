package org.pritetix.misc;

import android.widget.SearchView;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Emits what is typed into a search view (every text change) and what is submitted, until the
 * subscription ends; then the view's query listener is removed.
 */
public class SearchViewObserverOnSubscribe implements ObservableOnSubscribe<SearchViewObserverOnSubscribe.SearchEvent> {

    private final SearchView searchView;

    public SearchViewObserverOnSubscribe(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void subscribe(ObservableEmitter<SearchEvent> emitter) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                emitter.onNext(new SearchEvent(query, EventType.EVENT_TEXT_SUBMIT));
                // Handled here: the view starts no search activity of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                emitter.onNext(new SearchEvent(newText, EventType.EVENT_TEXT_CHANGE));
                return true;
            }
        });
        emitter.setCancellable(() -> searchView.setOnQueryTextListener(null));
    }

    public enum EventType {
        EVENT_TEXT_CHANGE,
        EVENT_TEXT_SUBMIT
    }

    /**
     * The query text and whether it was typed or submitted.
     */
    public static class SearchEvent {

        private final String text;
        private final EventType type;

        public SearchEvent(String text, EventType type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public EventType getType() {
            return type;
        }
    }
}
