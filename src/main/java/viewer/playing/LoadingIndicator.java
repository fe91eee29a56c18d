package viewer.playing;

import android.view.View;

import com.lanmetec.scratchviewer.PlayingActivity;

// Blinks the loading label on every tick and hides it once the countdown has run out.
public class LoadingIndicator
    implements Runnable
{

    /**
     * Runs once per scheduler tick. The countdown is read before it is decremented, so the label
     * alternates every tick: an even count shows "--- loading ---" and an odd count shows
     * "loading".
     */
    public void run()
    {
        if(activity.countdownSeconds <= 0)
        {
            // On this final tick the text update and both counter changes below still run after
            // shutdown.
            activity.loadingText.setVisibility(View.GONE);
            activity.scheduler.shutdown();
        }
        try
        {
            if(activity.countdownSeconds % 2 == 0)
                activity.loadingText.setText("--- loading ---");
            else
                activity.loadingText.setText("loading");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        activity.elapsedSeconds++;
        activity.countdownSeconds--;
    }

    public final PlayingActivity activity;

    public LoadingIndicator(PlayingActivity activity)
    {
        this.activity = activity;
    }
}
