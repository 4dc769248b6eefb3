/*
 * Draws a red vertical playhead inside a 30-second window, positioned by onPlayTimeLineDraw.
 */
package kr.obdanor.application.ad.meetingrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PlayTimeLineView extends View {
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x = 0;
	private float timeUnit;
	
	public PlayTimeLineView(Context context, float timeUnit) {
		super(context);
		mLinePaint.setStyle (Paint.Style.STROKE);
		mLinePaint.setStrokeWidth (1.5f);
		mLinePaint.setColor(Color.RED);
		this.timeUnit=timeUnit;
	}
	
	public void onPlayTimeLineDraw(long currentPosition){
		// Position within the window times pixels per millisecond, minus 1 to centre the line;
		// 45000 ms at 0.01 gives 149.
		x = (currentPosition%30000L)*timeUnit-1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(x, 0, x+1.5f, canvas.getHeight(), mLinePaint);
		// Requests another draw after each frame, so the line keeps tracking x.
		this.postInvalidate();		
	}	
}
