package com.pelvira;

/**
 * Lists the old or model papers of the category in the "catId" extra, exactly as
 * TestPapersActivity does, but a row leads through ActivityInstruction to OldModelOnlineTest.
 * "catName" (absent on SubCategory's row path) only names the screen; "MainId" and "mainCatId"
 * are not needed.
 */
public class OldModelTestActivity extends TestPapersActivity {

    @Override
    protected String getPaperInstruction() {
        return "old-model";
    }

    @Override
    protected String getScreenTitle() {
        String catName = getIntent().getStringExtra("catName");
        return catName != null ? catName : "Old / Model Papers";
    }
}
