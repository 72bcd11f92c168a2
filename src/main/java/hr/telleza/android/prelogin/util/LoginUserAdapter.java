/*
 * RecyclerView adapter listing LoginUser rows, each with a profile photo or initials, names and
 * alias. Tapping a row notifies the listener and sets UserSelectionFragment.autoLoginEnabled. In
 * selection-only mode that is all it does. Otherwise it also opens PreLoginActivity with the user
 * as the "SELECTED_USER" extra. The list is a raw List whose items are cast to LoginUser when
 * bound, so it must hold only LoginUser objects.
 */
package hr.telleza.android.prelogin.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.widget.CornerTransform;
import hr.telleza.android.widget.FontTextView;

import java.util.List;

public class LoginUserAdapter
        extends RecyclerView.Adapter {

    /**
     * Raw list replaced by setUsers; it may be null, which getItemCount treats as empty.
     */
    private List users;
    private final Context context;
    private final OnUserChosenListener listener;
    private boolean selectionOnly;

    public LoginUserAdapter(Context context, List users, OnUserChosenListener listener, boolean selectionOnly) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.selectionOnly = selectionOnly;
    }

    private void onUserSelected(LoginUser user, View v) {
        // Selection-only mode reports the choice without starting any screen.
        if(selectionOnly)
        {
            listener.onUserChosen(user, true);
            UserSelectionFragment.autoLoginEnabled = true;
        } else {
            // The "SELECTED_USER" extra is what makes PreLoginActivity act as the flow selection
            // screen. The listener is called before the activity starts.
            Intent intent = new Intent(context, ClassMapper.getInstance().resolve(PreLoginActivity.class));
            intent.putExtra("SELECTED_USER", user);
            this.listener.onUserChosen(user, true);
            UserSelectionFragment.autoLoginEnabled = true;
            context.startActivity(intent);
        }
    }

    public void setUsers(List users) {
        this.users = users;
        // The whole list is redrawn, since the old and new lists are not compared.
        this.notifyDataSetChanged();
    }

    public void bindUserItem(UserViewHolder holder, int position) {
        // Positions past the end leave the holder as it was.
        if (position >= users.size()) {
            return;
        }

        LoginUser user = (LoginUser) users.get(position);
        // A photo is shown only for a non-empty file name; otherwise the initials view takes its
        // place. Both views' visibility is set each time, because holders are reused.
        if(user.profilePhoto != null && !user.profilePhoto.isEmpty()) {
            ProfileImageStore imageStore = new ProfileImageStore(this.context);

            com.squareup.picasso.Picasso.with(this.context)
                    .load(imageStore.getFile(user.profilePhoto))
                    .transform(new CornerTransform(100, 0))
                    .fit()
                    .centerCrop()
                    .into(holder.userImage);

            holder.userImage.setVisibility(View.VISIBLE);
            holder.initialsText.setVisibility(View.GONE);
        } else {
            holder.userImage.setVisibility(View.GONE);
            holder.initialsText.setVisibility(View.VISIBLE);
        }

        boolean emptyFirstName = user.firstName == null || user.firstName.isEmpty();
        boolean emptyLastName = user.lastName == null || user.lastName.isEmpty();
        boolean emptyAlias = user.alias == null || user.alias.isEmpty();

        // Each initial is the first character, or an empty string when the name is null or empty.
        String letterF = emptyFirstName ? "" : String.valueOf(user.firstName.charAt(0));
        String letterL = emptyLastName ? "" : String.valueOf(user.lastName.charAt(0));

        // Last initial comes first: first name "Mark" and last name "Long" give "LM"; with no
        // first name it is just "L".
        holder.initialsText.setText(String.format("%1$s%2$s", letterL, letterF));
        // The last name is upper-cased for display; null stays null.
        holder.lastNameText.setText(user.lastName == null ? null : user.lastName.toUpperCase());
        holder.firstNameText.setText(user.firstName);
        holder.aliasText.setText(user.alias);
        holder.lastNameText.setVisibility(emptyLastName ? View.GONE : View.VISIBLE);
        holder.firstNameText.setVisibility(emptyFirstName ? View.GONE : View.VISIBLE);
        holder.aliasText.setVisibility(emptyAlias ? View.GONE : View.VISIBLE);

        // The listener is replaced on every bind, so a reused holder reports the user now bound to
        // it.
        holder.itemView.setOnClickListener(v -> onUserSelected(user, v));

        // Set the bottom margin if not the last item to separate between them
        boolean last = position == users.size() - 1;
        int margin = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_large);
        // The cast holds because the item is inflated against the RecyclerView parent, whose
        // layout params extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        if (last) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = margin;
        }

        // Setting the params again applies the changed margin on reused views.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.user_list_item, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.users == null ? 0 : this.users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder always comes from onCreateViewHolder, so the cast to UserViewHolder holds.
        bindUserItem((UserViewHolder) holder, position);
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
     */
    protected static class UserViewHolder extends RecyclerView.ViewHolder {

        FontTextView initialsText;
        ImageView userImage;
        FontTextView lastNameText;
        FontTextView firstNameText;
        FontTextView aliasText;

        public UserViewHolder(View view) {
            super(view);
            initialsText = view.findViewById(R.id.user_initials);
            userImage = view.findViewById(R.id.user_image);
            lastNameText = view.findViewById(R.id.user_last_name);
            firstNameText = view.findViewById(R.id.user_first_name);
            aliasText = view.findViewById(R.id.user_alias);
        }
    }

    /**
     * isAppLaunch is always passed as true by this adapter.
     */
    public interface OnUserChosenListener {
        void onUserChosen(LoginUser user, boolean isAppLaunch);
    }
}
