/*
 * Activity base that completes social-share flows. On resume it takes a pending share job from
 * FutureJobs if this activity is the job's host, and passes it to onShareJobConsumed. New intents
 * and activity results are forwarded to the kernel share service. The finishAfterShare flag is
 * only stored here, for subclasses to read.
 */
package com.quaroza.stock.ui;

import android.content.Intent;

import base.stock.consts.Event;
import base.stock.tools.job.FutureJobs;
import base.stock.tools.job.Job;

import com.quaroza.kernel.KernelService;

public abstract class BaseShareActivity extends BaseStockActivity {

    private boolean finishAfterShare = false;
    public boolean isFinishAfterShare() {
        return finishAfterShare;
    }
    public void setFinishAfterShare(boolean finishAfterShare) {
        this.finishAfterShare = finishAfterShare;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Job job = FutureJobs.retrieve(Event.SOCIAL_SHARE);
        if (job != null && job.isMyHost(this)) {
            // Popping only after the host check leaves a job owned by another activity queued, and
            // means a consumed job is not handled again on the next resume.
            FutureJobs.pop(Event.SOCIAL_SHARE); // consume it
            onShareJobConsumed(job);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KernelService.getShareService().checkErrorCode(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KernelService.getShareService().onShareActivityResult(this, requestCode, resultCode, data);
    }

    protected void onShareJobConsumed(Job shareJob){
    }
}
