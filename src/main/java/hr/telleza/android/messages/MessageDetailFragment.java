/*
 * Shows one message's date, title and HTML-rendered content, taken from the fragment's arguments,
 * with back and forward arrows that page through a pager owned by the host. In onAttach it takes
 * the pager, scroll view and adapter from an ActivityMessagesPager host, and onCreateView and the
 * arrow handlers then use those references. Each arrow reads the pager's current item and moves it
 * by one, staying within 0 to the adapter's count minus one.
 */
package hr.telleza.android.messages;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.adapters.FragmentTabAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.messages.utilities.WrapContentViewPager;

import java.util.Objects;

public class MessageDetailFragment extends Fragment {

    /**
     * Pager shared with the host activity; both arrows read and set its current item.
     */
    private WrapContentViewPager pager;
    /**
     * The host's scroll view, reset to the top each time this fragment builds its view.
     */
    private ScrollView scrollView;
    /**
     * The host's adapter, whose count sets the last position the forward arrow can reach.
     */
    private FragmentTabAdapter pagerAdapter;
    private ImageView previousButton;
    private ImageView nextButton;


    public MessageDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host of this type supplies the pager, scroll view and adapter; any other context
        // leaves these fields unset.
        if (context instanceof ActivityMessagesPager) {
            ActivityMessagesPager act = (ActivityMessagesPager) context;
            pager = act.getPager();
            scrollView = act.getScrollView();
            pagerAdapter = act.getMessagesAdapter();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vg = inflater.inflate(R.layout.item_read_message, container, false);

        //setting up views
        TextView dateTimeTextView = vg.findViewById(R.id.text_date_time);
        TextView titleTextView = vg.findViewById(R.id.text_message_title);
        TextView messageTextView = vg.findViewById(R.id.text_message_content);
        previousButton = vg.findViewById(R.id.imgBack);
        nextButton = vg.findViewById(R.id.imgForward);

        //this sets the scroll position at the beginning when a message is open
        scrollView.scrollTo(0,0);

        // the arguments carry the message details
        Bundle b = getArguments();
        // With no arguments, the date, title and content views keep the text from the layout.
        if (b != null) {
            // get message details
            String date = b.getString("messageDate");
            String title = b.getString("messageTitle");
            String content = b.getString("messageContent");

            // display message details
            dateTimeTextView.setText(date);
            titleTextView.setText(title);
            // Content must be non-null when arguments exist. Newlines become <br /> and tabs
            // become four &nbsp;, then the text is trimmed. For example "a\tb\nc" becomes
            // "a&nbsp;&nbsp;&nbsp;&nbsp;b<br />c". Flag 0 is legacy mode.
            messageTextView.setText(HtmlCompat.fromHtml(Objects.requireNonNull(content).replace("\n", "<br />")
                    .replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;").trim(), 0));

        }

        // Makes links in the rendered HTML content respond to taps.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // On the first page the back arrow does nothing; from position 2 it moves to 1.
        previousButton.setOnClickListener(v1 -> {
                int position = pager.getCurrentItem();
                if (position != 0) {
                    pager.setCurrentItem(position - 1);
                }
            });

        nextButton.setOnClickListener(this::onNextClick);

        return vg;
    }

    /**
     * Moves forward only while not on the last page: with 5 pages, position 3 goes to 4, and
     * position 4 stays.
     */
    private void onNextClick(View v) {
        int position = pager.getCurrentItem();

        if (position < pagerAdapter.getCount() - 1) {
            pager.setCurrentItem(position + 1);
        }
    }

}
