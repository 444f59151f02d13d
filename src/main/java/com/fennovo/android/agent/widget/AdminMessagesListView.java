/*
 * Adds a pull-to-refresh header to a ListView and runs it as a small state machine with four
 * states: tap to refresh, pull to refresh, release to refresh and refreshing. initView inflates
 * and measures the header and adds it at list position 0, and setSelection(1) keeps it scrolled
 * out of sight while the list is at rest. While the user drags, onScroll moves between the pull
 * and release states, and onTouchEvent stretches the header padding. When the finger lifts,
 * onTouchEvent either starts a refresh or resets the header. A header tap or a finished drag calls
 * startRefreshing and then notifyRefreshListener, and the owner calls onRefreshComplete to go back
 * to the tap state.
 */
package com.fennovo.android.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * A listview with Pull_to_Refresh functionality, driven by its header view.
 */
public class AdminMessagesListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "PullToRefreshListView";
    /**
     * These are the header states kept in headerState. While the state is REFRESHING, touch-up,
     * scroll and header-tap handling make no state change until resetHeader brings back
     * TAP_TO_REFRESH.
     */
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    /**
     * This holds the caller's listener. The list registers itself as its own scroll listener, and
     * both of its scroll callbacks forward to this one when it is set.
     */
    private OnScrollListener scrollListener;  // user's scroll listener
    // the update listener
    private OnRefreshListener refreshListener;

    // For manage the Scroll Status
    private int scrollState;

    // Animation stuffs
    private RotateAnimation flipUpAnimation;
    /**
     * Both flips take 250 ms and keep their end angle, so the arrow stays pointing up or down
     * between state changes.
     */
    private RotateAnimation flipDownAnimation;

    // header view content
    public RelativeLayout header;
    /**
     * The Y of the last ACTION_DOWN, used as the zero point when the drag padding is computed.
     */
    private int touchStartY;      // the position when touching the listview
    // header view height
    private int headerHeight;
    private TextView pullText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView updatedAtText;
    /**
     * Set when a fling reaches position 0, so that later fling frames keep snapping back to
     * position 1. It is cleared on every touch event and when scrolling goes idle.
     */
    private boolean pendingSelection;
    private int headerState;
    /**
     * The top padding from the inflated layout, which restoreHeaderPadding puts back after a drag
     * has changed it.
     */
    private int headerPaddingTop;
    private LayoutInflater inflater;


    /**
     * Default constructor of adminMsgsListView
     */
    public AdminMessagesListView(Context context) {
        super(context);
        // Every constructor ends with initView, so the header exists before any adapter is set.
        initView(context);
    }

    /**
     * Constructor
     */
    public AdminMessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Constructor
     */
    public AdminMessagesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Initialize adminMsgsListView
     */
    private void initView(Context context) {
        // Animation
        flipUpAnimation = new RotateAnimation( 0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f );
        flipUpAnimation.setInterpolator( new LinearInterpolator() );
        flipUpAnimation.setDuration( 250 );
        flipUpAnimation.setFillAfter( true );

        // arrow image animation
        flipDownAnimation = new RotateAnimation( -180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f );
        flipDownAnimation.setInterpolator( new LinearInterpolator() );
        flipDownAnimation.setDuration( 250 );
        flipDownAnimation.setFillAfter( true );

        // header create and add to the listview
        inflater = (LayoutInflater) context.getSystemService
                ( Context.LAYOUT_INFLATER_SERVICE );
        // The header is inflated against this list without being attached; addHeaderView does the
        // actual adding below.
        header = (RelativeLayout) inflater.inflate
                ( R.layout.admin_message_list_header, this, false );

        pullText = (TextView) header.findViewById( R.id.pull_to_refresh_text );
        arrowImage = (ImageView) header.findViewById( R.id.pull_to_refresh_image );
        progressBar = (ProgressBar) header.findViewById( R.id.pull_to_refresh_progress );
        updatedAtText = (TextView) header.findViewById( R.id.pull_to_refresh_updated_at );

        arrowImage.setMinimumHeight( 50 );
        header.setOnClickListener( new HeaderClickListener() );

        headerPaddingTop = header.getPaddingTop();
        headerState = TAP_TO_REFRESH;

        // The header becomes adapter position 0, which is why the rest of the class uses
        // setSelection(1) to hide it.
        addHeaderView( header );
        // Registration goes through super because this class's own setOnScrollListener only stores
        // the caller's listener.
        super.setOnScrollListener( this );

        // calculate the adminMsgsListView header height
        ViewGroup.LayoutParams localLayoutParams = header.getLayoutParams();

        // If the header has no layout params, the code assumes match-parent width and wrap-content
        // height.
        if ( localLayoutParams == null ) {
            localLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }

        // Measures the header before any layout pass, so that headerHeight is known for the drag
        // thresholds.
        int widthSpec = ViewGroup.getChildMeasureSpec( 0, 0, localLayoutParams.width );

        int height = localLayoutParams.height;

        // A fixed positive height is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they fall to an unspecified height and the header's content decides.
        if ( height > 0 ) {
            header.measure( widthSpec, MeasureSpec.makeMeasureSpec(
                    height, MeasureSpec.EXACTLY ) );
        } else {
            header.measure( widthSpec, MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED ) );
        }

        headerHeight = header.getMeasuredHeight();
    }

    /**
     * Overriding onAttachedToWindow method
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolls past the header so the list first shows at position 1 with the header hidden.
        setSelection( 1 );
    }

    /**
     * Overriding setAdapter method
     */
    @Override
    public void setAdapter( ListAdapter adapter ) {
        super.setAdapter( adapter );
        // Setting a new adapter resets the scroll position, so the header is hidden again here.
        setSelection( 1 );
    }

    /**
     * Override the onScroll listener
     */
    @Override
    public void setOnScrollListener( AbsListView.OnScrollListener l ) {
        // Stores the listener instead of registering it, so the list remains its own scroll
        // listener.
        scrollListener = l;
    }

    /**
     * Set the listener notified when a refresh is requested
     */
    public void setOnRefreshListener( OnRefreshListener onRefreshListener ) {
        refreshListener = onRefreshListener;
    }

    /**
     * Set the last updated text
     */
    public void setLastUpdated( CharSequence lastUpdated ) {
        // A null value hides the timestamp line with GONE, so it takes no space.
        if ( lastUpdated != null ) {
            updatedAtText.setVisibility( View.VISIBLE );
            updatedAtText.setText( lastUpdated );
        } else {
            updatedAtText.setVisibility( View.GONE );
        }
    }

    /**
     * This method is for touch event handling
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        final int y = (int) event.getY();
        // Any touch event cancels a pending fling snap; only a fling that reaches the top sets it
        // again in onScroll.
        pendingSelection = false;

        switch ( event.getAction() ) {

            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                break;

            case MotionEvent.ACTION_UP:
                // Turns back on the scroll bar that a release-state drag may have hidden.
                if ( !isVerticalScrollBarEnabled() ) {
                    setVerticalScrollBarEnabled( true );
                }

                // Acts only when the header is at least partly in view and no refresh is running.
                if ( getFirstVisiblePosition() == 0 && headerState != REFRESHING ) {
                    // A refresh starts only if the drag had reached the release state. For a
                    // header 60 px tall, a bottom at 60 or more, or a top at or below the list
                    // top, counts as fully shown.
                    if ( ( header.getBottom() >= headerHeight || header.getTop() >= 0 )
                            && headerState == RELEASE_TO_REFRESH ) {
                        headerState = REFRESHING;
                        startRefreshing();
                        notifyRefreshListener();
                    } else if ( header.getBottom() < headerHeight || header.getTop() <= 0 ) {

                        // Otherwise the pull was too short: the header goes back to the tap state
                        // and is scrolled out again.
                        resetHeader();
                        setSelection( 1 );
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // Walks the batched historical points of this move, and changes the header padding
                // only in the release state.
                for ( int i = 0, l = event.getHistorySize(); i < l; i++ ) {
                    if ( headerState == RELEASE_TO_REFRESH ) {
                        if ( isVerticalFadingEdgeEnabled() ) {
                            setVerticalScrollBarEnabled( false );
                        }

                        int historicalY = (int) event.getHistoricalY( i );

                        // The padding follows finger travel beyond one header height at a 1/1.7
                        // rate. With touchStartY 100 and headerHeight 60, a finger at 330 gives
                        // (330-100-60)/1.7 = 100 px. Travel shorter than headerHeight gives a
                        // negative value.
                        int newPaddingTop = (int) ( ( historicalY - touchStartY - headerHeight ) / 1.7 );

                        header.setPadding( header.getPaddingLeft(), newPaddingTop,
                                header.getPaddingRight(), header.getPaddingBottom() );
                    }
                }
                break;

            default:
                break;
        }

        // The ListView still handles the event, so normal scrolling goes on.
        return super.onTouchEvent( event );
    }

    /**
     * Restore the header to default padding
     */
    private void restoreHeaderPadding() {
        // Only the top padding changes; the other three sides keep their current values.
        header.setPadding( header.getPaddingLeft(), headerPaddingTop,
                header.getPaddingRight(), header.getPaddingBottom() );
    }

    /**
     * Method for resetting the header to the tap to refresh state
     */
    public final void resetHeader() {
        // Does nothing in the tap state, so repeated calls from onScroll do not reset the text or
        // the animations again.
        if ( headerState != TAP_TO_REFRESH ) {
            headerState = TAP_TO_REFRESH;

            restoreHeaderPadding();
            pullText.setText( R.string.admin_message_tap_recent_messages );

            arrowImage.setImageResource( R.drawable.ic_pulltorefresh_arrow );
            // Clears the fill-after rotation so the arrow starts upright the next time it is
            // shown.
            arrowImage.clearAnimation();
            arrowImage.setVisibility( View.GONE );
            progressBar.setVisibility( View.GONE );
        }
    }

    /**
     * View the pull_to_refresh operations
     */
    @Override
    public void onScroll( AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount ) {
        // During a finger drag, the header's position picks the pull or release state. During a
        // fling, the header is pushed back out instead.
        if ( scrollState == SCROLL_STATE_TOUCH_SCROLL && headerState != REFRESHING ) {
            if ( firstVisibleItem == 0 ) {
                arrowImage.setVisibility( View.VISIBLE );
                // The release state starts when the header bottom is at least 20 px past its
                // measured height, or when its top is at or below the list top. For example, with
                // a 60 px header, a bottom at 80 qualifies.
                if ( ( header.getBottom() >= headerHeight + 20 || header.getTop() >= 0 )
                        && headerState != RELEASE_TO_REFRESH ) {

                    pullText.setText( R.string.admin_message_refresh_release_label );
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation( flipUpAnimation );
                    headerState = RELEASE_TO_REFRESH;
                } else if ( header.getBottom() < headerHeight + 20
                        && headerState != PULL_TO_REFRESH ) {

                    pullText.setText( R.string.admin_message_refresh_pull_label );

                    // Coming from the tap state, the arrow was never flipped up, so no flip-down
                    // animation runs.
                    if ( headerState != TAP_TO_REFRESH ) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation( flipDownAnimation );
                    }

                    headerState = PULL_TO_REFRESH;
                }
            } else {
                // The header has scrolled out of view during the drag, so the state returns to
                // tap.
                arrowImage.setVisibility( View.GONE );
                resetHeader();
            }
        } else if ( scrollState == SCROLL_STATE_FLING && firstVisibleItem == 0
                && headerState != REFRESHING ) {
            // A fling must not land on the header, so the list snaps to position 1, and
            // pendingSelection keeps it snapping for the rest of the fling.
            setSelection( 1 );
            pendingSelection = true;
        } else if ( pendingSelection && scrollState == SCROLL_STATE_FLING ) {
            setSelection( 1 );
        }

        if ( scrollListener != null ) {
            scrollListener.onScroll( view, firstVisibleItem, visibleItemCount, totalItemCount );
        }
    }

    /**
     * Override listener interface
     */
    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        this.scrollState = scrollState;

        // Idle means the fling has ended, so no further snap is pending.
        if ( this.scrollState == SCROLL_STATE_IDLE ) {
            pendingSelection = false;
        }

        if ( scrollListener != null ) {
            scrollListener.onScrollStateChanged( view, scrollState );
        }
    }

    /**
     * Switch the header to the refreshing state
     */
    public final void startRefreshing() {

        // The padding is restored first, so a header stretched by a drag drops back to its layout
        // size while refreshing.
        restoreHeaderPadding();
        arrowImage.setVisibility( View.GONE );
        // The arrow drawable is removed here, and resetHeader sets it again.
        arrowImage.setImageDrawable( null );
        progressBar.setVisibility( View.VISIBLE );
        pullText.setText( R.string.admin_message_refresh_refreshing_label );
        // The state is set here too, so a header tap, which bypasses onTouchEvent, also blocks new
        // refreshes.
        headerState = REFRESHING;
    }

    /**
     * Notify the refresh listener of a refresh request
     */
    public final void notifyRefreshListener() {
        AppLogger.debug( TAG, "onRefresh" );
        // Without a listener, the header keeps showing the refreshing state until
        // onRefreshComplete or resetHeader is called.
        if ( refreshListener != null ) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Returns the header to the tap to refresh state once a refresh has finished
     */
    public final void onRefreshComplete() {
        // The owner calls this once its refresh work is done, to bring the header back to the tap
        // state.
        resetHeader();
        // A header still in view is scrolled out, as after a cancelled pull.
        if ( header.getBottom() > 0 ) {
            invalidateViews();
            setSelection( 1 );
        }
    }

    /**
     * Interface for refreshList
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * InnerClass for handling the header refresh button listener.
     */
    private final class HeaderClickListener implements View.OnClickListener {
        @Override
        public final void onClick( View view ) {
            // Taps are ignored while a refresh runs, so repeated taps start only one refresh.
            if ( headerState != REFRESHING ) {
                startRefreshing();
                notifyRefreshListener();
            }
        }
    }
}
