package com.pelvira;

/**
 * Lists the old or model papers of the category in the "catId" extra, exactly as
 * TestPapersActivity does, but a row leads through ActivityInstruction to OldModelOnlineTest.
 */
public class OldModelTestActivity extends TestPapersActivity {

    @Override
    protected String getPaperInstruction() {
        return "old-model";
    }
}
