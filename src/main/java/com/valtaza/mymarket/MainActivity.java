/*
 * Runs a shopping cart screen. The user enters a product, a price and a quantity, and each entry
 * is appended to an in-memory list, saved to a SimpleNoSQL bucket and shown in a RecyclerView,
 * with a total kept beside it. The adapter holds the same list object, so every change to the list
 * is followed by calculateTotal and notifyDataSetChanged. A long press on a row sets menuChoice to
 * selection mode, and invalidateOptionsMenu rebuilds the toolbar from that value. Deleting rows
 * rewrites the whole bucket, and the stored entries are loaded back when the activity is created.
 */
package com.valtaza.mymarket;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so row taps and long presses come back to onItemClicked
 * and onItemLongClicked here.
 */
public class MainActivity extends AppCompatActivity implements MultiSelectRecyclerViewAdapter.ViewHolder.ClickListener {

    // Creating adapter
    private MultiSelectRecyclerViewAdapter mAdapter;

    // Create objects
    private EditText productEditText, priceEditText, quantityEditText;
    private TextView totalTextView;

    // Create total
    private double total = 0;

    // Create list of products
    private ArrayList<Product> productsArrayList = new ArrayList<>();

    // Create ArrayList for selected items positions
    private ArrayList<Integer> positions;

    // Recyclerview
    private RecyclerView mRecyclerView;

    // Layout Manager for RecyclerView
    private RecyclerView.LayoutManager mLayoutManager;

    // Snackbar and Toolbar
    private Snackbar snackbar;
    private Toolbar mainToolbar;

    // Relative Layout that support the Snackbar
    private RelativeLayout relativeLayout;

    // Create menu choice
    private int menuChoice = 0;

    /**
     * Views are looked up after setContentView. retrive starts loading from storage, and its
     * callback fills productsArrayList, the list object that the adapter built below also holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get Relative layout
        relativeLayout = (RelativeLayout) findViewById(R.id.activityMain);

        // Creating Toolbar
        mainToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        setSupportActionBar(mainToolbar);

        // Get the shopping list from storage
        retrive();

        // Setup RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.listRecyclerView);
        mRecyclerView.setHasFixedSize(true);

        // Use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Create adapter with the list of the products
        mAdapter = new MultiSelectRecyclerViewAdapter(this, productsArrayList, this);

        // Set RecyclerView adapter
        mRecyclerView.setAdapter(mAdapter);

        // get product edit text
        productEditText = (EditText) findViewById(R.id.productEditText);

        // Get price edit text
        priceEditText = (EditText) findViewById(R.id.priceEditText);

        // Get quantity edit text
        quantityEditText = (EditText) findViewById(R.id.quantityEditText);

        // Get Total text view
        totalTextView = (TextView) findViewById(R.id.totalTextView);

        // Clear selection when user clicks the EditTexts
        productEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The selection is dropped on every focus change, whether the field gains or loses
            // focus, while menuChoice is left as it was.
            public void onFocusChange(View v, boolean hasFocus) {
                mAdapter.clearSelection();
            }
        });
        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                mAdapter.clearSelection();
            }
        });
        quantityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                mAdapter.clearSelection();
            }
        });

        // Setup Ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no extra targeting, loaded into the banner from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs again after each invalidateOptionsMenu call from changeToolbar. With menuChoice 0 there
     * is no back arrow and items 0 and 2 show. With 1 the arrow shows and so do items 0 and 1.
     * Items are picked by their index in menu_main, so reordering that menu changes which actions
     * appear in each mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // reset the toolbar
        mainToolbar.setTitle("");
        mainToolbar.setSubtitle("");

        if (menuChoice == 0 ) {
            mainToolbar.setNavigationIcon(null);

            menu.getItem(2).setVisible(true);
            menu.getItem(1).setVisible(false);
            menu.getItem(0).setVisible(true);
        }
        else if (menuChoice == 1) {
            mainToolbar.setNavigationIcon(R.drawable.arrow_left);

            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(true);
            menu.getItem(0).setVisible(true);
        }
        return true;
    }

    /**
     * Each handled action returns true to mark the selection as consumed, and any other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId())
        {
            case R.id.action_insert:
                hideKeyboard();

                // All three fields must be non-empty, and price and quantity numbers, as the total
                // parses them from the stored text.
                if (!String.valueOf(productEditText.getText()).equals("") && !String.valueOf(priceEditText.getText()).equals("") && !String.valueOf(quantityEditText.getText()).equals("") )
                {
                    // isNumber uses the same Double.parseDouble that calculateTotal later applies,
                    // so text accepted here also parses there. On failure the fields keep their
                    // text so the user can correct it.
                    if (!isNumber(priceEditText) || !isNumber(quantityEditText))
                    {
                        snackbar = Snackbar.make(relativeLayout, "Preço e quantidade devem ser números!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        return true;
                    }

                    // The product is wrapped in a one-element list because add takes a list. That
                    // local list hides the productsArrayList field, which add appends to.
                    Product product = new Product();
                    product.setName(String.valueOf(productEditText.getText()));
                    product.setPrice(String.valueOf(priceEditText.getText()));
                    product.setQuantity(String.valueOf(quantityEditText.getText()));

                    // Creating a new list of products
                    ArrayList<Product> productsArrayList = new ArrayList<>();
                    // Adding the first product to the list
                    productsArrayList.add(product);
                    // Add the product list into the added product method
                    add(productsArrayList);

                    // After a successful insert the quantity field is reset to "1" rather than
                    // emptied.
                    productEditText.setText("");
                    priceEditText.setText("");
                    quantityEditText.setText("1");
                }
                else
                {
                    // Show message
                    snackbar = Snackbar.make(relativeLayout, "Por favor preencha todos os campos!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

                return true;
            case R.id.action_delete_all:
                hideKeyboard();
                // On an empty cart only a message is shown and no dialog opens.
                if (productsArrayList.isEmpty())
                {
                    snackbar = Snackbar.make(relativeLayout, "Seu carrinho ja esta vazio!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else
                {
                    // deleteAll runs only on "Sim". The "Não" listener does nothing, so the dialog
                    // just closes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Tem certeza de que deseja deletar todos os produtos do carrinho?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteAll();
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            case R.id.action_delete:
                hideKeyboard();

                // When nothing is selected this case does nothing and shows no message. The
                // dialog's "Sim" handler calls delete, which reads the selection again.
                positions = mAdapter.getSelectedItems();
                if (!positions.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Tem certeza de que deseja deletar os produtos selecionados do carrinho?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    delete();
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            // The back arrow shown in selection mode arrives as android.R.id.home. It leaves
            // selection mode by clearing the selection and rebuilding the menu with menuChoice 0.
            case android.R.id.home:
                hideKeyboard();

                mAdapter.clearSelection();
                changeToolbar(0);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static, so it needs only an Activity. It asks the input method manager to hide the keyboard
     * for that activity's window.
     */
    public static  void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)  activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window's token is taken from its decor view, which is there even when no view has focus.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A short tap toggles the row but does not switch the toolbar, so selection mode is entered
     * only by a long press.
     */
    @Override
    public void onItemClicked(int position) {
        hideKeyboard();
        toggleSelection(position);
    }

    /**
     * The toolbar follows the count after the toggle: long-pressing the only selected row leaves
     * zero selected and returns to normal mode. Returning true consumes the long press, so no
     * click follows it.
     */
    @Override
    public boolean onItemLongClicked(int position) {
        toggleSelection(position);
        hideKeyboard();
        if ( mAdapter.getSelectedItemCount() > 0 )
            changeToolbar(1);
        else
        {
            changeToolbar(0);
            mAdapter.clearSelection();
        }
        return true;
    }

    private void toggleSelection(int position) {
        mAdapter.toggleSelection(position);
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, and that method reads menuChoice,
     * so the field is set first.
     */
    private void changeToolbar(int choice) {
        menuChoice = choice;
        invalidateOptionsMenu();
    }

    /**
     * Each product is saved to "bucket" and then appended, and the total is recomputed over the
     * whole list once, after the loop. For example, with two products present a new one is saved
     * with id "2" and lands at index 2.
     */
    private void add(ArrayList<Product> products)
    {
        for ( int counter = 0 ; counter < products.size( ) ; counter++)
        {
            Product product = products.get(counter);
            // The entity id is the list size before this product is appended: its list position
            NoSQLEntity<Product> entity = new NoSQLEntity<Product>("bucket", String.valueOf(productsArrayList.size()));
            entity.setData(product);
            NoSQL.with(this).using(Product.class).save(entity);
            productsArrayList.add(product);
        }

        calculateTotal();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads every entity in "bucket" through a callback and appends each product in the order the
     * library returns them. It then recomputes the total and refreshes the rows.
     */
    private void retrive()
    {
        NoSQL.with(this).using(Product.class)
                .bucketId("bucket")
                .retrieve(new RetrievalCallback<Product>() {
                    @Override
                    public void retrievedResults(List<NoSQLEntity<Product>> noSQLEntities) {

                        for ( int counter = 0 ; counter < noSQLEntities.size() ; counter ++ )
                        {
                            //Getting object from atual position
                            Product product = noSQLEntities.get(counter).getData();

                            // Adding object to a list
                            productsArrayList.add(product);
                        }

                        // Calculate prices and set the total
                        calculateTotal();

                        // Updating Recyclerview
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Removes every product whose index is in the adapter's selection by comparing each index with
     * each selected one. For example, with four products and positions 0 and 2 selected, index 2
     * is removed first and then 0, leaving the original second and fourth.
     */
    private void delete()
    {
        positions = mAdapter.getSelectedItems();
        // Walk backwards so removals don't shift the positions still to be checked
        for ( int actualPosition = productsArrayList.size() - 1 ; actualPosition >= 0; actualPosition --)
        {
            for ( int selectedPosition = 0 ; selectedPosition < positions.size() ; selectedPosition++ )
            {
                // Integer.equals with an int argument autoboxes it, so the values are compared
                // rather than object identities.
                if ( positions.get(selectedPosition).equals(actualPosition) )
                {
                    productsArrayList.remove(actualPosition);

                    break;
                }
            }
        }

        // Write the bucket again from the remaining list, so entity ids stay equal to list positions
        ArrayList<Product> remainingProducts = new ArrayList<>(productsArrayList);
        // deleteAll empties the bucket, the list and the total, and resets the toolbar. add then
        // saves the copy with ids 0, 1 and so on and refills the list. The copy is needed because
        // deleteAll clears productsArrayList itself. If every row was selected, the copy is empty
        // and the total stays 0.
        deleteAll();
        add(remainingProducts);

        // Clearing the selection runs last, after deleteAll has already put the toolbar back in
        // normal mode.
        mAdapter.clearSelection();
    }

    /**
     * Storage is cleared first, then the in-memory list, then the total, and the toolbar goes back
     * to normal mode.
     */
    private void deleteAll()
    {
        NoSQL.with(this).using(Product.class)
                .bucketId("bucket")
                .delete();

        productsArrayList.clear();
        calculateTotal();
        changeToolbar(0);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts from zero on each call and sums price times quantity over the whole list. On an empty
     * list the view shows "0.0".
     */
    private void calculateTotal()
    {
        total = 0;

        for ( int counter = 0 ; counter < productsArrayList.size() ; counter ++ )
        {
            // Price and quantity are stored as text, checked to be numbers at insert, and parsed
            // here. For example price "2.5" and quantity "4" add 10.0 to the total.
            total += ( Double.parseDouble(productsArrayList.get(counter).getPrice()) * Double.parseDouble(productsArrayList.get(counter).getQuantity()) );
        }

        totalTextView.setText(String.valueOf(total));
    }

    private void hideKeyboard()
    {
        hideSoftKeyboard(MainActivity.this);
    }

    /**
     * Returns true only if the field's whole text parses as a double. For example, "3", "2.5" and
     * "1e2" pass, while "" and "abc" fail.
     */
    private boolean isNumber(EditText editText)
    {
        try
        {
            Double.parseDouble(String.valueOf(editText.getText()));
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }
}
