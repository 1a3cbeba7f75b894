/*
 * Lists barcodes from a view model and lets the user delete them. onCreate installs the toolbar,
 * obtains the HistoryViewModel, attaches a HistoryAdapter to the RecyclerView, and observes the
 * view model's barcodes through a HistoryBinding that also receives the empty-state text and
 * animation views. The empty flag decides whether the delete-all menu item is shown. Choosing that
 * item raises a styled snackbar whose confirm action goes to a ClickActionListener. A granted
 * result for permission request 1 opens a ConfirmDeleteDialog built from the barcodeText,
 * barcodeTime and barcodeFormat fields.
 */
package io.fennovo.barcode;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import barcode.adapter.HistoryAdapter;
import barcode.snackbar.SnackbarActionListener;
import barcode.ui.ClickActionListener;
import barcode.ui.HistoryBinding;
import barcode.ui.HistoryItemClickListener;
import barcode.viewmodel.HistoryViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import dialog.ConfirmDeleteDialog;

import java.util.Objects;

/**
 * @noinspection deprecation
 */
public class HistoryActivity extends AppCompatActivity {

    public static final int NO_FLAG = 0;

    public HistoryViewModel viewModel;
    public HistoryAdapter adapter;

    /**
     * Read by onRequestPermissionsResult to build the delete dialog, so they must already describe
     * the chosen entry when the permission result arrives.
     */
    public String barcodeText, barcodeFormat, barcodeTime;

    /**
     * Starts true, so the delete-all item stays hidden until this flag is set false.
     */
    public boolean empty = true;

    @SuppressLint( "DefaultLocale" )
    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_history );

        Toolbar toolbar = findViewById( R.id.toolbarHistory );
        // Installing the toolbar first is what makes getSupportActionBar return non-null for the
        // requireNonNull below.
        getDelegate().setSupportActionBar( toolbar );
        setTitle( getString( R.string.history ) );

        ActionBar actionBar = Objects.requireNonNull( getSupportActionBar() );
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().show();

        // Scoped to this activity's ViewModelStore, so the same instance is returned after a
        // configuration change.
        viewModel = new ViewModelProvider( getViewModelStore() , getDefaultViewModelProviderFactory() ).get( HistoryViewModel.class );
        adapter = new HistoryAdapter();

        RecyclerView recyclerViewBarcode = findViewById( R.id.recyclerViewBarcode );
        recyclerViewBarcode.setLayoutManager( new LinearLayoutManager( this ) );
        recyclerViewBarcode.setAdapter( adapter );

        LottieAnimationView scanAnimation = findViewById( R.id.scanAnimation );
        TextView textViewEmptyHistory = findViewById( R.id.textViewEmptyHistory );

        // The observer is tied to this activity's lifecycle, and HistoryBinding receives the list
        // view together with the empty-state text and animation views.
        viewModel.barcodes.observe( this ,
                new HistoryBinding(
                        this ,
                        textViewEmptyHistory ,
                        scanAnimation ,
                        recyclerViewBarcode ) );

        // Row clicks are handed to a HistoryItemClickListener that holds this activity.
        adapter.itemClickListener = new HistoryItemClickListener( this );
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item ) {

        if ( item.getItemId() == R.id.menu_delete_all ) {

            // Starting point for the parent search below; a null view leaves group null and leads
            // to the IllegalArgumentException.
            View view = findViewById( R.id.historyActivity );
            String message = getString( R.string.delete_history );
            int[] styleAttrs = { R.attr.snackbarButtonStyle , R.attr.snackbarTextViewStyle };

            // Walk up the hierarchy to a CoordinatorLayout or the content frame
            ViewGroup group = null;
            // Ends at the first CoordinatorLayout or at the content FrameLayout. Any other
            // FrameLayout is remembered while the walk continues, so the outermost one wins if the
            // root is reached first.
            while ( true ) {
                if ( view instanceof CoordinatorLayout ) {
                    group = (ViewGroup) view;
                    break;
                }
                if ( view instanceof FrameLayout ) {
                    if ( view.getId() == android.R.id.content ) {
                        group = (ViewGroup) view;
                        break;
                    }
                    group = (ViewGroup) view;
                }
                if ( view != null ) {
                    ViewParent parent = view.getParent();
                    view = parent instanceof View ? (View) parent : null;
                }
                if ( view == null ) {
                    break;
                }
            }
            if ( group == null ) {
                throw new IllegalArgumentException( "No suitable parent found from the given view. Please provide a valid view." );
            }

            LayoutInflater inflater = LayoutInflater.from( group.getContext() );
            TypedArray array = group.getContext().obtainStyledAttributes( styleAttrs );
            // Indexes 0 and 1 follow the order of styleAttrs, and -1 marks an attribute the theme
            // leaves undefined; the array is recycled only after both values are read.
            int buttonStyle = array.getResourceId( 0 , -1 );
            int textStyle = array.getResourceId( 1 , -1 );
            array.recycle();
            // The material include layout is chosen only when both snackbar styles resolve;
            // otherwise the design include layout is used.
            SnackbarContentLayout layout = (SnackbarContentLayout) inflater.inflate(
                    buttonStyle != -1 && textStyle != -1
                            ? R.layout.mtrl_layout_snackbar_include
                            : R.layout.design_layout_snackbar_include ,
                    group , false );
            Snackbar snackbar = Snackbar.make( group , message , Snackbar.LENGTH_LONG );

            ( (SnackbarContentLayout) ( (ViewGroup) snackbar.getView() ).getChildAt( 0 ) ).getMessageView().setText( message );
            // Replaces the LENGTH_LONG given to make with an explicit 5000 ms.
            snackbar.setDuration( 5000 );
            ( (SnackbarContentLayout) ( (ViewGroup) snackbar.getView() ).getChildAt( 0 ) ).getMessageView()
                    .setTextColor( ContextCompat.getColor( this , R.color.hhOrange ) );
            ( (SnackbarContentLayout) ( (ViewGroup) snackbar.getView() ).getChildAt( 0 ) ).getActionView()
                    .setTextColor( ContextCompat.getColor( this , R.color.colorAccent ) );
            // The background tint replaces the default snackbar colour with colorPrimaryDark.
            snackbar.getView().setBackgroundTintList( ColorStateList.valueOf( ContextCompat.getColor( this , R.color.colorPrimaryDark ) ) );

            ClickActionListener clickActionListener = new ClickActionListener( this , 2 );
            CharSequence actionText = snackbar.getContext().getText( android.R.string.yes );
            Button actionView = ( (SnackbarContentLayout) ( (ViewGroup) snackbar.getView() ).getChildAt( 0 ) ).getActionView();
            // An empty label hides the button and clears its listener. Otherwise setAction runs
            // first, and the button's click handler is then replaced by a SnackbarActionListener
            // that wraps the snackbar and the ClickActionListener.
            if ( !TextUtils.isEmpty( actionText ) ) {
                snackbar.setAction( actionText , clickActionListener );
                actionView.setVisibility( View.VISIBLE );
                actionView.setText( actionText );
                actionView.setOnClickListener( new SnackbarActionListener( snackbar , clickActionListener ) );
            } else {
                actionView.setVisibility( View.GONE );
                actionView.setOnClickListener( null );
                snackbar.setAction( null , null );
            }

            snackbar.show();

            // Returning true marks the delete-all item as handled, so it goes no further.
            return true;
        } else if ( item.getItemId() == android.R.id.home ) {
            // The up arrow behaves like the back button.
            onBackPressed();
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected( item );
    }

    @Override
    public final void onRequestPermissionsResult( int requestCode , String[] permissions , int[] grantResults ) {

        // Only request code 1 is handled. An empty grantResults array, which Android delivers when
        // the request is interrupted, does nothing.
        if ( requestCode == 1 ) {
            if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                ConfirmDeleteDialog dialog = new ConfirmDeleteDialog( this , barcodeText , barcodeTime , barcodeFormat );
                dialog.show();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu ) {
        super.onCreateOptionsMenu( menu );
        getMenuInflater().inflate( R.menu.menu_history , menu );

        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu( Menu menu ) {
        // Runs before the menu is displayed and hides delete-all whenever empty is true.
        menu.findItem( R.id.menu_delete_all ).setVisible( !empty );
        return super.onPrepareOptionsMenu( menu );
    }
}
