/* Stand-in for TuSdk's crop editor options: only the cut size is used (the stand-in has no filters). */
package org.lasque.tusdk.impl.components.edit;

import java.util.List;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuEditTurnAndCutOption {
	private TuSdkSize cutSize;

	public void setCutSize(TuSdkSize cutSize) {
		this.cutSize = cutSize;
	}

	public void setAutoRemoveTemp(boolean autoRemoveTemp) {
	}

	public void setEnableFilters(boolean enableFilters) {
	}

	public void setFilterGroup(List<String> filterGroup) {
	}

	public void setEnableFiltersHistory(boolean enableFiltersHistory) {
	}

	public TuEditTurnAndCutFragment fragment() {
		TuEditTurnAndCutFragment fragment = new TuEditTurnAndCutFragment();
		fragment.cutSize = cutSize;
		return fragment;
	}
}
