/*
 * Screen that runs ReceiptAsyncTask on create and finishes when property 503 arrives, after
 * passing every property to super.modified.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

public class Receipt extends Screen {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xreceipt);
		// Started on each create, so a recreated activity runs the task again.
		ReceiptAsyncTask task = new ReceiptAsyncTask();
		task.execute();
	}

	@Override
	public void modified(final int property) {
		super.modified(property);
		switch(property){
		case 503:
			this.finish();
			break;
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
