package viewer.playing;

import android.widget.TextView;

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
            // 8 is View.GONE. On this final tick the text update and both counter changes below
            // still run after shutdown.
            activity.loadingText.setVisibility(8);
            activity.scheduler.shutdown();
        }
        try
        {
            String s = "--- loading ---";
            if(activity.countdownSeconds % 2 == 0)
                activity.loadingText.setText("--- loading ---");
            else
            {
                PlayingActivity playingactivity = activity;
                TextView textview = playingactivity.loadingText;
                s = "loading";
                textview.setText(s);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        activity.elapsedSeconds = 1 + activity.elapsedSeconds;
        activity.countdownSeconds = -1 + activity.countdownSeconds;
    }

    public final PlayingActivity activity;

    public LoadingIndicator(PlayingActivity playingactivity)
    {
        activity = playingactivity;
    }
}
