/*
 * Computes a pipe's weight per metre from an outer diameter, a wall thickness and a material
 * factor chosen on three wheels, using pipe size data parsed from a bundled JSON asset.
 * onCreateView parses the asset into pkObj and then fills the size wheel (DN), that size's
 * schedule wheel (updateSCH) and wall thickness (getSch), the material wheel and spinner, and the
 * derived inner diameter before it attaches the wheel listeners. The OD and WT edit fields act as
 * shared state: wheel and button handlers write them, and setInnerDia, setWTxt and the calculate
 * button parse them back. The fields factor and pkArray are also shared between handlers, and
 * updateSCH must run before getSch so that pkArray holds the current size's schedules.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.CalculatorFolder;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorFragment extends BaseFragment {
    private View parentView;
    Button dnButton, npsButton;
    /**
     * Whole parsed asset, keyed "0", "1" and so on, one entry per pipe size, each read for "DN",
     * "Inch", "OD" and "SCH"; stays null until JsonFromAssetsFolderInTheProject parses
     * successfully.
     */
    JSONObject pkObj = null;
    /**
     * The "SCH" array of the current size: element 0 holds schedule labels and element 1 holds
     * wall thickness strings in the same order; updateSCH writes it and getSch reads it.
     */
    JSONArray pkArray = null;
    /**
     * Element 0 holds material names and element 1 holds factor strings at matching positions;
     * setMaterials appends another pair on each call, and readers only use elements 0 and 1.
     */
    final ArrayList<ArrayList<String>> MaterialArray = new ArrayList<ArrayList<String>>();

    /**
     * Factor of the selected material, set by setMaterials and the spinner listener and read by
     * the calculate button.
     */
    float factor;
    /**
     * True between the start and finish of a scroll on the dn wheel, so change events in between
     * skip updateSCH and the finish handler refreshes everything once.
     */
    private boolean scrolling = false;
    private ResideMenu resideMenu;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.calculator_fragment, container, false);
        ((AppMainListActivity)getActivity()).init("Pipe Weight Calculator", "");
        setHasOptionsMenu(true);


        // Must come first, because each wheel fill below reads pkObj.
        JsonFromAssetsFolderInTheProject();

        final WheelView dn = (WheelView) parentView.findViewById(R.id.dn);
        final WheelView sch = (WheelView) parentView.findViewById(R.id.sch);
        final WheelView materials = (WheelView) parentView.findViewById(R.id.material);

        final TextView dnTitle = (TextView) parentView.findViewById(R.id.dn_label);
        TextView schTitle = (TextView) parentView.findViewById(R.id.sch_label);
        TextView mtrlTitle = (TextView) parentView.findViewById(R.id.mtrl_label);

        // Each label and each wheel gets a third of the screen width, so the three columns share
        // one row.
        dnTitle.setWidth(settingWidthOfTextView(33.3F));
        schTitle.setWidth(settingWidthOfTextView(33.3F));
        mtrlTitle.setWidth(settingWidthOfTextView(33.3F));

        dn.getLayoutParams().width = settingWidthOfTextView(33.3F);
        sch.getLayoutParams().width = settingWidthOfTextView(33.3F);
        materials.getLayoutParams().width = settingWidthOfTextView(33.3F);


        dnButton = (Button) parentView.findViewById(R.id.dn_button);
        dnButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {

                // buttonIndex picks list 0, the DN labels, for the dn wheel; the NPS button picks
                // list 1, the Inch labels.
                buttonIndex = 0;

                // Rebuilds the wheel labels while keeping the current position, and rewrites both
                // OD fields for that position.
                DN(dn, dn.getCurrentItem(), buttonIndex);
                dnTitle.setText("DN");
                dnButton.setActivated(true);
                npsButton.setActivated(false);


            }
        });

        npsButton = (Button) parentView.findViewById(R.id.nps_button);
        npsButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {

                buttonIndex = 1;
                DN(dn, dn.getCurrentItem(), buttonIndex);
                dnTitle.setText("NPS");
                npsButton.setActivated(true);
                dnButton.setActivated(false);

            }
        });

        // Runs the DN handler directly so the label mode, title and activated state are set before
        // the first fill.
        dnButton.callOnClick();


        // DN fills the OD field; setMaterials fills MaterialArray and factor, which
        // setSpinnerDatas needs; updateSCH sets pkArray, which getSch needs to fill the WT field;
        // only then can setInnerDia and setWTxt parse both fields.
        DN(dn, 0, buttonIndex);
        setMaterials(materials, 0);
        updateSCH(sch, dn.getCurrentItem());
        getSch(sch, 0);
        setSpinnerDatas(0);
        setInnerDia();
        setWTxt();
        DNandWTDelegation();


        Button calcButton = (Button) parentView.findViewById(R.id.calc_button);

        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText wtTextField = (EditText) parentView.findViewById(R.id.wt_textField);
                EditText odTextField = (EditText) parentView.findViewById(R.id.od_textField);
                // Both fields are read at tap time, so a manual edit is used; empty or non-numeric
                // text makes parseFloat throw NumberFormatException.
                calculationsResults(Float.parseFloat(String.valueOf(odTextField.getText())),
                        (Float.parseFloat(String.valueOf(wtTextField.getText()))), factor);
            }
        });


        return parentView;
    }

    /**
     * Defaults to 0, the DN labels, until a button is tapped.
     */
    int buttonIndex;


    /**
     * Inner diameter is OD minus two walls; for example, OD 100 and WT 5 give 90.0. Both fields
     * must hold parseable numbers.
     */
    public void setInnerDia() {
        EditText odTextField = (EditText) parentView.findViewById(R.id.od_textField);
        EditText wtTextField = (EditText) parentView.findViewById(R.id.wt_textField);
        float od = Float.parseFloat(String.valueOf(odTextField.getText()));
        float wt = Float.parseFloat(String.valueOf(wtTextField.getText()));
        float idWt = (od - (2 * wt));

        TextView innerDiameter = (TextView) parentView.findViewById(R.id.inn_txt);
        String inn = String.valueOf(idWt);
        System.out.println(inn);
        innerDiameter.setText(inn);
    }

    /**
     * Mirrors the current wall thickness text into its display label.
     */
    public void setWTxt() {
        EditText wtTextField = (EditText) parentView.findViewById(R.id.wt_textField);
        TextView wtTxt = (TextView) parentView.findViewById(R.id.wt_txt);
        wtTxt.setText(wtTextField.getText());
    }


    /**
     * Wires the wheels so that a finished scroll refreshes every dependent field; change events on
     * the schedule and material wheels only log.
     */
    private void DNandWTDelegation() {
        final WheelView dn = (WheelView) parentView.findViewById(R.id.dn);
        final WheelView sch = (WheelView) parentView.findViewById(R.id.sch);
        final WheelView mtrl = (WheelView) parentView.findViewById(R.id.material);
        dn.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Changes during a drag are ignored here because onScrollingFinished covers them.
                if (!scrolling) {

                    updateSCH(sch, dn.getCurrentItem());


                }
            }

        });

        dn.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
                System.out.println("started Scrolling");
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                System.out.println("finished Scrolling");
                // After a size change, the new schedule list comes first because it sets pkArray;
                // then the OD fields, then WT for the schedule wheel's position, and last the
                // values derived from both.
                updateSCH(sch, dn.getCurrentItem());
                DN(dn, dn.getCurrentItem(), buttonIndex);
                getSch(sch, sch.getCurrentItem());
                setInnerDia();
                setWTxt();
            }

        });
        sch.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                if (!scrolling) {
                    System.out.println("WT Index - - >" + sch.getCurrentItem());


                }
            }

        });
        sch.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {


            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                System.out.println("WT Index - - >" + sch.getCurrentItem());

                // Takes WT from the newly chosen schedule, then recomputes the inner diameter and
                // the WT label from it.
                getSch(sch, sch.getCurrentItem());
                setInnerDia();
                setWTxt();

            }

        });
        mtrl.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                System.out.println("factor Index - - >" + mtrl.getCurrentItem());

            }

        });
        mtrl.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {


            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                System.out.println("factor Index - - >" + mtrl.getCurrentItem());

                // setMaterials resets factor for the new position, and setSpinnerDatas moves the
                // spinner to match the wheel.
                setMaterials(mtrl, mtrl.getCurrentItem());
                setSpinnerDatas(mtrl.getCurrentItem());
                setInnerDia();


            }

        });
    }

    /**
     * Writes the wall thickness at index from the current pkArray into the WT field; the wheel
     * argument is unused. A JSONException, such as an index past the list, is logged and leaves
     * the field unchanged.
     */
    private void getSch(WheelView wheel, int index) {
        EditText wtTextField = (EditText) parentView.findViewById(R.id.wt_textField);
        try {
            wtTextField.setText(pkArray.getJSONArray(1).getString(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Looks up the "SCH" entry of size index, keeps it in pkArray and shows its labels on
     * schWheel; entry 1 is read at each position of entry 0, so both lists must be at least as
     * long as the labels.
     */
    private void updateSCH(WheelView schWheel, int index) {
        final ArrayList<ArrayList<String>> schLists = new ArrayList<ArrayList<String>>();
        final ArrayList<String> SCH = new ArrayList<String>();
        final ArrayList<String> SCHValue = new ArrayList<String>();
        JSONArray jso = null;
        try {
            jso = pkObj.getJSONObject(String.valueOf(index)).getJSONArray("SCH");
            pkArray = jso;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < jso.getJSONArray(0).length(); i++) {
                SCH.add(jso.getJSONArray(0).getString(i));
                SCHValue.add(jso.getJSONArray(1).getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        schLists.add(SCH);
        schLists.add(SCHValue);

        // Only the labels are shown; the values are read later by getSch through pkArray.
        String[] array = new String[schLists.get(0).size()];
        for (int i = 0; i < schLists.get(0).size(); i++) {
            array[i] = schLists.get(0).get(i);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), array);
        adapter.setTextSize(14);
        schWheel.setViewAdapter(adapter);

    }

    /**
     * Returns percent of the screen width in pixels, truncated; for example, 1080 px at 33.3 gives
     * 359.
     */
    public int settingWidthOfTextView(float percent) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int scrWidth = displaymetrics.widthPixels;
        int widthOfTextView = (int) (scrWidth * (percent / 100));

        System.out.println(scrWidth);
        return widthOfTextView;


    }

    /**
     * Shows seven fixed material names on the material wheel, found by id rather than through the
     * argument, and sets factor from the value at index, which must be 0 to 6.
     */
    public void setMaterials(WheelView wheel, int index) {
        final WheelView materials = (WheelView) parentView.findViewById(R.id.material);

        final ArrayList<String> materialString = new ArrayList<String>();
        materialString.add("Carbon Steel");
        materialString.add("Stainless Steel");
        materialString.add("Duplex");
        materialString.add("Super Duplex");
        materialString.add("6Mo");
        materialString.add("Titanium");
        materialString.add("Inconel 625");

        final ArrayList<String> materialValues = new ArrayList<String>();
        materialValues.add("0.0246615");
        materialValues.add("0.02504");
        materialValues.add("0.02450");
        materialValues.add("0.02450");
        materialValues.add("0.02513");
        materialValues.add("0.01414");
        materialValues.add("0.02796");

        // Because get(0) and get(1) refer to the first pair appended, later calls show the same
        // lists.
        MaterialArray.add(materialString);
        MaterialArray.add(materialValues);
        System.out.println(MaterialArray.get(1));

        String[] array = new String[MaterialArray.get(0).size()];
        for (int i = 0; i < MaterialArray.get(0).size(); i++) {
            array[i] = MaterialArray.get(0).get(i);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), array);
        adapter.setTextSize(14);
        materials.setViewAdapter(adapter);

        // For example, index 0 sets factor to 0.0246615.
        factor = Float.parseFloat(MaterialArray.get(1).get(index));
        System.out.println("factor ---> " + factor);


    }

    /**
     * labelList picks the label list shown on the dn wheel: 0 for DN, 1 for Inch, 2 for OD. index
     * picks the size row whose OD goes into od_txt and od_textField.
     */
    public void DN(WheelView wheel, int index, int labelList) {
        // The wheel argument is unused; the dn wheel is found by id.
        WheelView dnWheel = (WheelView) parentView.findViewById(R.id.dn);
        TextView odTxt = (TextView) parentView.findViewById(R.id.od_txt);
        final ArrayList<ArrayList<String>> sizeLists = new ArrayList<ArrayList<String>>();
        final ArrayList<String> DN = new ArrayList<String>();
        final ArrayList<String> INCH = new ArrayList<String>();
        final ArrayList<String> OD = new ArrayList<String>();
        JSONObject size = null;

        // Walks the keys "0" to length-1, so the asset must number its sizes consecutively from
        // "0"; each key adds one position to all three lists.
        for (int i = 0; i < pkObj.length(); i++) {
            try {
                size = pkObj.getJSONObject(String.valueOf(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                DN.add(size.get("DN").toString());
                INCH.add(size.get("Inch").toString());
                OD.add(size.get("OD").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        sizeLists.add(DN);
        sizeLists.add(INCH);
        sizeLists.add(OD);

        // For example, labelList 1 shows the Inch values, while the OD text below always comes
        // from list 2.
        String[] array = new String[sizeLists.get(labelList).size()];
        for (int i = 0; i < sizeLists.get(labelList).size(); i++) {
            array[i] = sizeLists.get(labelList).get(i);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), array);
        adapter.setTextSize(14);
        dnWheel.setViewAdapter(adapter);
        // index must be below the number of sizes, or get throws IndexOutOfBoundsException.
        odTxt.setText(sizeLists.get(2).get(index));


        EditText odTextField = (EditText) parentView.findViewById(R.id.od_textField);
        odTextField.setText(sizeLists.get(2).get(index));

    }

    /**
     * Reads the asset line by line with the line breaks dropped, then parses the text into pkObj;
     * read and parse errors are logged, and a parse failure leaves pkObj null.
     */
    public void JsonFromAssetsFolderInTheProject() {
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("PipeSizeConvert.json")));
            // do reading, usually loop until end of file reading
            String temp;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            pkObj = new JSONObject(sb.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Weight is (od - wt) * wt * fct; for example, 100, 5 and 0.0246615 give 11.7142125, shown as
     * "11.71 kg/m". The unrounded value is returned, and the click handler ignores it.
     */
    public float calculationsResults(float od, float wt, float fct) {
        TextView resultTxt = (TextView) parentView.findViewById(R.id.result_txt);
        float f = (od - wt) * fct;
        float result = f * wt;
        // Math.round on a float returns an int; casting it back keeps the division in float, so
        // two decimals survive.
        float k = ((float) Math.round(result * 100)) / 100;
        System.out.println("Result----> " + k);
        resultTxt.setText(String.valueOf(k) + " kg/m");
        return result;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.global_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // mActivity is inherited from BaseFragment; the menu is fetched again on each selection.
        resideMenu = mActivity.getResideMenu();
        switch (item.getItemId()) {
            // The home button and the open-menu action both slide the menu in from the left.
            case android.R.id.home:
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                break;
            case R.id.action_open_menu:
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                break;
            case R.id.action_about_us:
                mActivity.openAboutUs();
                break;
            case R.id.action_catalog:
                mActivity.openCatalog();
                break;

            case R.id.action_search_global:
                mActivity.openSearch();
                break;

            // Unhandled items go to the superclass, and handled ones return true.
            default:
                return super.onOptionsItemSelected(item);

        }


        return true;
    }

    /**
     * Binds the spinner to the material names and selects index; a selection updates factor and
     * moves the material wheel to the same position, which keeps both controls in step.
     */
    public void setSpinnerDatas(int index) {
        Spinner spinner = (Spinner) parentView.findViewById(R.id.mtrl_chooser);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(
                        getActivity(), android.R.layout.simple_spinner_item,MaterialArray.get(0)
                );
        // The drop-down rows reuse the simple item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(index);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String fctString = (MaterialArray.get(1).get(position));
                factor = Float.parseFloat(fctString);
                WheelView mtrl = (WheelView) parentView.findViewById(R.id.material);
                mtrl.setCurrentItem(position);
                System.out.println(factor);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

}
