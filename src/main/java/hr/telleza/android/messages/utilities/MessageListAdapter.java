package hr.telleza.android.messages.utilities;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import hr.fenlevik.mobile.smap.services.msgs.client.android.data.Message2;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

/**
 * The inbox rows of MessageListFragment. A tap opens the message (onShowMessage); in check mode
 * a tap ticks or unticks the row instead (onMessageOpened with the number of ticked rows). Unread
 * messages are shown in bold.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageHolder> {

    public interface OnMessageActionListener {
        void onShowMessage(int position);

        void onMessageOpened(int count, long id, boolean checked, String sender, String date, String content);
    }

    private final OnMessageActionListener listener;
    private final List<Message2> items = new ArrayList<>();
    private final Set<Long> checked = new HashSet<>();
    private boolean checkMode;
    private boolean showIcons = true;

    public MessageListAdapter(OnMessageActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Message2> messages) {
        items.clear();
        if (messages != null) {
            items.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /** Check mode shows a tick box on each row; leaving it clears the ticks. */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        if (!checkMode) {
            checked.clear();
        }
        notifyDataSetChanged();
    }

    /** Ticks the rows of the given ids (the fragment's selection), e.g. after select-all. */
    public void setChecked(List<Long> ids) {
        checked.clear();
        checked.addAll(ids);
        notifyDataSetChanged();
    }

    public void toggleIcons(boolean show) {
        this.showIcons = show;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banking_item_message_row, parent, false);
        return new MessageHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        Message2 message = items.get(position);
        long id = message.getMessageId() != null ? message.getMessageId() : 0L;
        String date = message.getTime() != null
                ? new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US).format(message.getTime().getTime()) : "";
        holder.title.setText(message.getTitle());
        holder.date.setText(date);
        boolean unread = AppUtils.isNotInList("READ", message.getTags());
        holder.title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.icon.setVisibility(showIcons && !checkMode ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checked.contains(id));
        holder.check.setOnCheckedChangeListener((b, isChecked) -> onChecked(message, id, date, isChecked));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (checkMode) {
                holder.check.setChecked(!holder.check.isChecked());
            } else {
                listener.onShowMessage(pos);
            }
        });
    }

    private void onChecked(Message2 message, long id, String date, boolean isChecked) {
        if (isChecked) {
            checked.add(id);
        } else {
            checked.remove(id);
        }
        listener.onMessageOpened(checked.size(), id, isChecked, message.getSender(), date, message.getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final ImageView icon;
        final CheckBox check;

        MessageHolder(View v) {
            super(v);
            title = v.findViewById(R.id.text_message_title);
            date = v.findViewById(R.id.text_date_time);
            icon = v.findViewById(R.id.banking_message_icon);
            check = v.findViewById(R.id.banking_message_check);
        }
    }
}
