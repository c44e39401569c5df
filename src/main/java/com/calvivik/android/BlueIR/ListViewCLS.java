/*
 * Shows a text-filterable list built from the string array extra, with item clicks going to
 * ListViewItemClickListener, which receives this activity. The array is cut at its first null
 * entry, so the adapter gets an exact-length copy. The result is RESULT_CANCELED unless the click
 * listener sets another one.
 */
package com.calvivik.android.BlueIR;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ListViewCLS extends ListActivity {
	
	public static String listDataNameExtra = "list_data_name";
	public static String listDataPositionExtra = "list_data_position";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        setResult(RESULT_CANCELED);
        
        Bundle bData = getIntent().getExtras();
        
        String name_array[] = bData.getStringArray(listDataNameExtra);
        int number_of_items = 0;
        // Counts the leading non-null entries: {"A","B",null,"C"} gives 2, so "C" and anything
        // after the first null is never listed.
        for (number_of_items = 0; number_of_items < name_array.length && name_array[number_of_items] != null; number_of_items++);
        
        String name_array_exact[] = new String [number_of_items];
        for (int i = 0; i < name_array_exact.length; i++)
        {
        	name_array_exact[i] = name_array[i];
        }
        
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_item, name_array_exact));
		ListView lv = (ListView)findViewById(android.R.id.list);
		// With text filtering on, typing narrows the adapter's items to matching names.
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new ListViewItemClickListener(this));
	}
}
