package app.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.data.MediaRepository;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import logging.Logger;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.SchedulerProvider;

/**
 * The video shows of a media category: the shows followed ("my shows") or all shows. A show opens
 * its page.
 */
public class CategoryShowsFragment extends Fragment {

    private Disposable loading;

    public static Bundle newArguments(String mediaCategory, boolean isMyShows) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_media_category", mediaCategory);
        arguments.putBoolean("arg_my_shows", isMyShows);
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        requireActivity().setTitle(requireArguments().getString("arg_media_category"));
        loading = (requireArguments().getBoolean("arg_my_shows") ? MediaRepository.getVideoProgramCategories() : MediaRepository.getVideoProgramPages())
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(shows -> list.setAdapter(new ShowsAdapter(shows)), Logger::error);
        return list;
    }

    @Override
    public void onDestroyView() {
        loading.dispose();
        super.onDestroyView();
    }

    private void openShow(Category show) {
        startActivity(SimpleFragmentActivity.builder(requireActivity(), VideoShowDetailFragment.class)
                .setArguments(VideoShowDetailFragment.newArguments(show))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    private class ShowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Category> shows;

        ShowsAdapter(List<Category> shows) {
            this.shows = shows;
        }

        @Override
        public int getItemCount() {
            return shows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Category show = shows.get(position);
            ((TextView) holder.itemView).setText(show.getName());
            holder.itemView.setOnClickListener(v -> openShow(show));
        }
    }
}
