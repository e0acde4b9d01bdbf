/*
 * Calendar fragment that swaps the default date grid for CaldroidSampleCustomAdapter.
 */
package belderex.jigaoer.Activity;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.CaldroidSampleCustomAdapter;
import belderex.jigaoer.Modules.Calendar.caldroid.CaldroidFragment;

public class CaldroidSampleCustomFragment extends CaldroidFragment {

	/**
	 * Called for each month; passes getCaldroidData(), extraData and datasArr through to the new
	 * adapter.
	 */
	@Override
	public CaldroidSampleCustomAdapter getNewDatesGridAdapter(int month, int year, ArrayList<String> datasArr) {

		// Create a new adapter
		return new CaldroidSampleCustomAdapter(getActivity(), month, year,
				getCaldroidData(), extraData, datasArr);
	}
	
}
