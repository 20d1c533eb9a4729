package com.dorlelia.bagon;

import com.dorlelia.bagon.R;

/**
 * Toolbar buttons, each holding a normal icon and an alternate icon resource.
 */
public enum ToolbarAction {


	ADD(R.drawable.addIcon, R.drawable.addIconAlt),
	DELETE(R.drawable.deleteIcon, R.drawable.deleteIconAlt),
	DELMOVE(R.drawable.delmoveIcon, R.drawable.delmoveIconAlt),
	EDIT(R.drawable.editIcon, R.drawable.editIconAlt),
	INCLUSION(R.drawable.inclusionIcon, R.drawable.inclusionIconAlt),
	MOVE(R.drawable.moveIcon, R.drawable.moveIconAlt),
	RESET(R.drawable.resetIcon, R.drawable.resetIconAlt),
	SEARCH(R.drawable.searchIcon, R.drawable.searchIconAlt),
	SHARE(R.drawable.shareIcon, R.drawable.shareIconAlt),
	TRIGGER(R.drawable.triggerIcon, R.drawable.triggerIconAlt),
	BACK(R.drawable.backIcon, R.drawable.backIconAlt),
	CLOSE(R.drawable.closeIcon, R.drawable.closeIconAlt),
	/**
	 * MORE1, MORE2 and REAUTH pass the same drawable twice, so their alternate icon looks the same
	 * as the normal one.
	 */
	MORE1(R.drawable.more1Icon, R.drawable.more1Icon),
	MORE2(R.drawable.more2Icon, R.drawable.more2Icon),
	NEXT(R.drawable.nextIcon, R.drawable.nextIconAlt),
	OK(R.drawable.okIcon, R.drawable.okIconAlt),
	CHECK(R.drawable.checkIcon, R.drawable.checkIconAlt),
	APPLY(R.drawable.applyIcon, R.drawable.applyIconAlt),
	REAUTH(R.drawable.reauthIcon, R.drawable.reauthIcon);

	/** Icon drawable resource id */
	private final int iconRes;

	/** Alternate icon drawable resource id */
	private final int altIconRes;

	/**
	 * The first argument is the normal icon, the second the alternate.
	 */
	ToolbarAction(final int icon_res_id, final int alt_icon_res_id) {
		iconRes = icon_res_id;
		altIconRes = alt_icon_res_id;
	}

	/**
	 * Get the icon drawable resource ID for this action.
	 *
	 * @return drawable resource ID
	 */
	public final int getIconRes() {
		return iconRes;
	}

	/**
	 * Get the alternate icon drawable resource ID for this action.
	 *
	 * @return drawable resource ID
	 */
	public final int getAltIconRes() {
		return altIconRes;
	}
}
