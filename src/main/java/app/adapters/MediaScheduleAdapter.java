/*
 * Shows a list of MediaItem entries, choosing an audio or a standard schedule layout from each
 * entry's isAudio flag. The list's last element is rendered as a blank footer instead of being
 * bound. getItemViewType, getItemId and onBindViewHolder apply the same last-position test, which
 * keeps the view type, id and binding in step for every position. Each view type maps to one
 * private holder that inflates its generated binding class and sets the item on it. clear and
 * replaceItems change the backing list and then call notifyDataSetChanged.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.databinding.EmptyItemBinding;
import app.databinding.MediaScheduleAudioBinding;
import app.databinding.MediaScheduleBinding;

import java.util.List;

import ui.MediaItem;

public class MediaScheduleAdapter<T extends MediaItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<T> items;

	public MediaScheduleAdapter(List<T> items) {
		this.items = items;
		setHasStableIds(true);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public long getItemId(int position) {
		// the last position is a blank footer row
		if (position == this.items.size() - 1) {
			return 0;
		}

		// Stable ids come from the id of the wrapped item, read through item.get().
		return this.items.get(position).item.get().getId();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == this.items.size() - 1) {
			return R.layout.item_empty;
		}

		// The isAudio flag picks the layout, and onBindViewHolder reads the same flag to pick the
		// matching holder class.
		return (this.items.get(position).isAudio.get()) ? R.layout.item_media_schedule_audio : R.layout.item_media_schedule;
	}

	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	public void replaceItems(List<T> items) {
		// The previous list is emptied in place before the reference is swapped, so a list
		// obtained earlier from getItems is left empty.
		this.items.clear();
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The footer position binds nothing; the branch chosen here must agree with
		// getItemViewType, or the holder cast fails.
		if (position < this.items.size() - 1) {
			if (this.items.get(position).isAudio.get()) {
				((AudioViewHolder) holder).bind(this.items.get(position));
			} else {
				((MediaViewHolder) holder).bind(this.items.get(position));
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch (viewType) {
			case R.layout.item_empty:
				return EmptyItemViewHolder.create(inflater, parent);
			case R.layout.item_media_schedule:
				return MediaViewHolder.create(inflater, parent);
			case R.layout.item_media_schedule_audio:
				return AudioViewHolder.create(inflater, parent);
			default:
				// Only the three layout ids that getItemViewType returns are expected here.
				throw new IllegalArgumentException("Unknown item type:" + viewType);
		}
	}

	private static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
		private EmptyItemViewHolder(EmptyItemBinding binding) {
			super(binding.getRoot());
		}

		static EmptyItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
			return new EmptyItemViewHolder(EmptyItemBinding.inflate(inflater, parent, false));
		}
	}

	private static class MediaViewHolder extends RecyclerView.ViewHolder {
		private final MediaScheduleBinding binding;

		private MediaViewHolder(MediaScheduleBinding binding) {
			super(binding.getRoot());

			this.binding = binding;
		}

		static MediaViewHolder create(LayoutInflater inflater, ViewGroup parent) {
			return new MediaViewHolder(MediaScheduleBinding.inflate(inflater, parent, false));
		}

		/**
		 * Hands the item to the generated binding, which fills the standard layout from it.
		 */
		void bind(MediaItem item) {
			this.binding.setItem(item);
		}
	}

	private static class AudioViewHolder extends RecyclerView.ViewHolder {
		private final MediaScheduleAudioBinding binding;

		private AudioViewHolder(MediaScheduleAudioBinding binding) {
			super(binding.getRoot());

			this.binding = binding;
		}

		static AudioViewHolder create(LayoutInflater inflater, ViewGroup parent) {
			return new AudioViewHolder(MediaScheduleAudioBinding.inflate(inflater, parent, false));
		}

		/**
		 * Same as the standard holder, but the item goes to the audio layout's binding.
		 */
		void bind(MediaItem item) {
			this.binding.setItem(item);
		}
	}
}
