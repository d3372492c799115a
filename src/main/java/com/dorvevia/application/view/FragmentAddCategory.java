/*
 * Lets the user add a category or change an existing one, and shows every stored category in a
 * three-column table of number, description and edit action. onCreateView binds the views, sizes
 * the columns from the screen width and applies localized texts and fonts. bindCategory then loads
 * categories through ObjectRelationMapping, and addDetailRowToTable rebuilds the table from them.
 * Tapping a row's edit cell loads its description and id into the form and swaps the save button
 * for the edit button. onClick then writes a Category carrying either a fresh id (add) or that
 * loaded id (edit), and reloads the table on success.
 */
package com.dorvevia.application.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.model.Category;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.List;

public class FragmentAddCategory extends Fragment implements View.OnClickListener {

    Button buttonAddCategory, buttonEditCategory;
    EditText edittextCategory;
    TextView categoryId, textViewNo, textViewDescription, textViewAction;
    TableLayout tableLayout_today_category_list;
    LinearLayout headerView;
    ScrollView scrollView;
    /**
     * Base column unit in pixels, set in onCreateView before any rows are built. The number and
     * action columns take half of it and the description column one and a half.
     */
    private int itemWidth = 0;
    /**
     * Stripe toggle carried from row to row in addDetailRowToTable: true means the next row gets
     * the shaded background.
     */
    private boolean setColor = false;
    /**
     * Categories currently shown, in table order. The edit-cell listeners index into it by view
     * id, so it must be replaced together with the rows.
     */
    List<Entity> dataList = null;
    /**
     * Id used by the next save: a fresh one on add, or the id of the row whose edit cell was
     * tapped last. It stays null until one of these happens, so pressing edit before that shows
     * the category-required toast.
     */
    String generateCategoryId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_addcategory, container, false);
        bindView(view);
        categoryId.setVisibility(View.GONE);
        buttonAddCategory.setOnClickListener(this);
        buttonEditCategory.setOnClickListener(this);
        // The edit button starts hidden, so only adding is possible until a row's edit cell is
        // tapped.
        buttonEditCategory.setVisibility(View.GONE);

        int width = Utilities.ScreenSize(getActivity(), "width");
        int height = Utilities.ScreenSize(getActivity(), "height");
        // In portrait, the header is shifted against the table's vertical scroll (API 23+, where
        // setOnScrollChangeListener exists), and the unit is width / 2.6. For example, 1080 gives
        // 415, so the columns are 207 + 622 + 207 = 1036 px.
        if (width < height) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        headerView.scrollTo(0, -scrollY);

                    }
                });
            }

            itemWidth = (int) (width / 2.6);
        } else {
            // In landscape the unit is a quarter of the width. For example, 1920 gives 480, so the
            // columns are 240 + 720 + 240 = 1200 px.
            itemWidth = Utilities.ScreenSize(getActivity(), "width") / 4;
        }
        Utilities.editTextHinTypeFace(getContext(),edittextCategory);
        setLanguage();
        // Rows are built only after itemWidth is set above, because every cell width is derived
        // from it.
        bindCategory();
        return view;
    }

    void bindView(View view) {
        categoryId = view.findViewById(R.id.categoryId);
        edittextCategory = view.findViewById(R.id.edittextCategory);
        buttonAddCategory = view.findViewById(R.id.buttonAddCategory);
        buttonEditCategory = view.findViewById(R.id.buttonEditCategory);
        textViewNo = view.findViewById(R.id.textViewNo);
        textViewDescription = view.findViewById(R.id.textViewDescription);
        textViewAction = view.findViewById(R.id.textViewAction);
        scrollView = view.findViewById(R.id.scrollView);
        headerView = view.findViewById(R.id.headerView);
        tableLayout_today_category_list = view.findViewById(R.id.tableLayout_today_category_list);
    }

    private void setLanguage(){
        // Clears the input as well, so any text typed before this call is lost.
        edittextCategory.setText("");
        edittextCategory.setHint(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_category));
        buttonAddCategory.setTypeface(Utilities.getTypeface(getContext()));
        buttonAddCategory.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_save));
        buttonEditCategory.setTypeface(Utilities.getTypeface(getContext()));
        buttonEditCategory.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_save_edit));
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewDescription.setTypeface(Utilities.getTypeface(getContext()));
        textViewAction.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_no));
        textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_description));
        textViewAction.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_status));

    }

    /**
     * Reloads the full category list and rebuilds the table; onClick calls it after each
     * successful save so that new or changed entries appear.
     */
    public void bindCategory() {
        List<Entity> categories = ObjectRelationMapping.getCategory(getActivity());
        addDetailRowToTable(categories);
    }

    private void addDetailRowToTable(List<Entity> data) {
        try {
            tableLayout_today_category_list.removeAllViews();
            // Striping starts transparent on each build, as in deselectAll.
            setColor = false;

            // Stored so that the edit-cell listeners read the same list the rows were built from.
            this.dataList = data;

            for (int i = 0; i < dataList.size(); i++) {

                TableRow tableRow = new TableRow(getActivity());
                tableRow.setTag(dataList.get(i).get_ID().toString());
                tableRow.setId(i);
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row is reset to its stripe colour first, so only the tapped row
                        // carries the green tint.
                        deselectAll(tableLayout_today_category_list);

                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }
                });
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);

                tableRow.setLayoutParams(params);
                tableRow.setPadding(5,5,5,5);
                // alternate row shading
                if (setColor) {
                    setColor = false;
                    tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    tableRow.setBackgroundColor(Color.TRANSPARENT);
                }

                TextView textViewNo =new TextView(getActivity());
                textViewNo.setGravity(Gravity.CENTER);
                textViewNo.setSingleLine(true);
                // The number cell is fixed at half the unit; fixing both the minimum and maximum
                // keeps the columns aligned with the header.
                textViewNo.setMaxWidth(itemWidth /2);
                textViewNo.setMinimumWidth(itemWidth/2);
                textViewNo.setText(String.valueOf(i + 1));
                textViewNo.setHeight(50);
                textViewNo.setTextSize(12);
                textViewNo.setPadding(5,0,5,0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textViewNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                TextView textViewDescription =new TextView(getActivity());

                textViewDescription.setGravity(Gravity.CENTER);
                textViewDescription.setSingleLine(true);
                // The description cell gets one and a half units, e.g. 415 + 207 = 622 px in the
                // portrait example.
                textViewDescription.setMaxWidth(itemWidth + (itemWidth /2));
                textViewDescription.setMinimumWidth(itemWidth + (itemWidth /2));
                textViewDescription.setText(dataList.get(i).get_Description());
                textViewDescription.setHeight(50);
                textViewDescription.setTextSize(12);
                textViewDescription.setPadding(5,0,0,0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textViewDescription.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                TextView textViewAction =new TextView(getActivity());
                textViewAction.setTag(dataList.get(i).get_ID());
                textViewAction.setId(i);
                textViewAction.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textViewAction.setBackground(getResources().getDrawable(R.drawable.button_border));
                }
                textViewAction.setMaxWidth(itemWidth / 2);
                textViewAction.setMinimumWidth(itemWidth / 2);
                // The action cell height is 30 dp converted to pixels, while the other two cells
                // use a fixed 50 px.
                int actionHeight = DorveviaCurrentScreen.dpToPx(getContext(), 30);
                textViewAction.setHeight(actionHeight);
                textViewAction.setTextSize(12);
                textViewAction.setPadding(0,0,0,0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textViewAction.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                textViewAction.setTypeface(Utilities.getTypeface(getContext()));
                textViewAction.setTextColor(getResources().getColor(R.color.colorText));
                textViewAction.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_edit));
                // the view id holds the row index into dataList
                textViewAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the form to edit mode and loads the chosen row's description
                        // and id, so the next edit save sends this entity's id.
                        buttonAddCategory.setVisibility(View.GONE);
                        buttonEditCategory.setVisibility(View.VISIBLE);
                        edittextCategory.setText(dataList.get(v.getId()).get_Description());
                        generateCategoryId = dataList.get(v.getId()).get_ID();
                    }
                });

                tableRow.addView(textViewNo);
                tableRow.addView(textViewDescription);
                tableRow.addView(textViewAction);

                // Inserting at index i keeps the table order the same as dataList, which the
                // index-based ids rely on.
                tableLayout_today_category_list.addView(tableRow, i);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Repaints the rows in the same pattern addDetailRowToTable uses: even indices transparent,
     * odd indices light grey (e.g. for 3 rows: transparent, shaded, transparent). It uses a local
     * flag, so the field setColor is left unchanged.
     */
    public void deselectAll(TableLayout tableLayout) {
        int count = tableLayout.getChildCount();

        boolean setColor = false;
        for (int i = 0; i < count; i++) {
            if (setColor) {
                setColor = false;
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
            } else {
                setColor = true;
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonAddCategory) {
            // Add always generates a new id, which overwrites any id loaded from a row, so adding
            // never reuses an existing entity's id.
            generateCategoryId = Utilities.generateUniqueId(getActivity());

            String categoryCheck = edittextCategory.getText().toString();
            // The save goes ahead only with a non-null id and non-empty text; otherwise the
            // category-required toast is shown.
            if (generateCategoryId != null && !categoryCheck.equalsIgnoreCase("")) {
                Category category = new Category();
                category.setCategoryId(generateCategoryId);
                category.setDescription(edittextCategory.getText().toString());
                category.setUpdateDate(Utilities.getDate(getActivity()));
                boolean insertCategory = ObjectRelationMapping.InsertOrUpdateCategory(getActivity(), category);
                // On success the field is cleared and the table reloaded. On a false result the
                // generic required toast is shown and the typed text is kept.
                if (insertCategory) {
                    edittextCategory.setText("");
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_save_success));
                    bindCategory();
                } else {
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_require));
                }
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_category_require));
            }
        }else if(view.getId() == R.id.buttonEditCategory){
            String categoryCheck = edittextCategory.getText().toString();
            // Edit sends a Category carrying the id loaded from the last tapped edit cell together
            // with the current text.
            if (generateCategoryId != null && !categoryCheck.equalsIgnoreCase("")) {
                Category category = new Category();
                category.setCategoryId(generateCategoryId);
                category.setDescription(edittextCategory.getText().toString());
                category.setUpdateDate(Utilities.getDate(getActivity()));
                // A description that already exists is refused, as on add.
                if (!ObjectRelationMapping.InsertOrUpdateCategory(getActivity(), category)) {
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_require));
                    // Returning early keeps edit mode and the typed text, so the user can correct
                    // the text and try again.
                    return;
                }
                edittextCategory.setText("");
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_save_success));
                bindCategory();

                // The form returns to add mode only after a successful save.
                buttonAddCategory.setVisibility(View.VISIBLE);
                buttonEditCategory.setVisibility(View.GONE);
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_category_require));
            }
        }
    }
}
