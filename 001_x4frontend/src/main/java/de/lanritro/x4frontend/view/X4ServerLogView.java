/*
 * Shows the server log in a read-only monospaced text widget, refreshed by polling. A background
 * thread posts a task to the UI thread every five seconds; the task fetches the log lines from
 * ReadAppenderMemoryLogService and, only when they differ from the shown list, rewrites the whole
 * text and moves the caret to the end. dispose stops the thread and waits for it before freeing
 * the font.
 */
package de.lanritro.x4frontend.view;

import de.lanritro.x4.server.shared.log4j.LogLine;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.log4j.ReadAppenderMemoryLogService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public class X4ServerLogView extends ViewPart
{
   public static final String ID = "de.lanritro.x4frontend.views.x4serverlog"; //$NON-NLS-1$
   private StyledText logText;
   private Thread readX4ServerThread;
   /**
    * Loop flag for the polling thread; cleared by dispose.
    */
   private boolean alive = true;
   /**
    * Lines currently displayed; each fetch is compared with them so an unchanged log neither
    * resets the text nor the scroll position.
    */
   private List<LogLine> shownLines = Collections.emptyList();
   /**
    * Used only inside the UI-thread task, so this SimpleDateFormat is never shared between
    * threads.
    */
   private DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd' 'HH:mm:ss.SSS" ); //$NON-NLS-1$
   /**
    * Owns the view's font so that dispose can free it.
    */
   private ResourceManager resourceManager = new LocalResourceManager( JFaceResources.getResources() );

   @Override
   public void setFocus()
   {
      logText.setFocus();
   }

   @Override
   public void createPartControl( Composite parent )
   {
      logText = new StyledText( parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL );
      logText.setBackground( ColorConstants.white );
      Font monospacedFont = resourceManager
        .createFont( FontDescriptor.createFrom( JFaceResources.getFont( "org.eclipse.jface.textfont" ) ) ); //$NON-NLS-1$
      logText.setFont( monospacedFont );

      readX4ServerThread = new Thread( new Runnable()
      {
         @Override
         public void run()
         {
            while (alive)
            {
               // The fetch and the widget updates run on the UI thread; this thread only schedules
               // them and sleeps.
               Display.getDefault().asyncExec( new Runnable()
               {
                  @Override
                  public void run()
                  {
                     // Tasks can still be queued after the widget is gone, so they return without
                     // touching it.
                     if ((logText == null) || (logText.isDisposed())) return;
                     try
                     {
                        List<LogLine> logX4Server = ReadAppenderMemoryLogService.INSTANCE.getLogServer();
                        if (!shownLines.equals( logX4Server ))
                        {
                           shownLines = logX4Server;
                           logText.setText( convertToText( logX4Server ) );
                           logText.setSelection( logText.getText().length() );
                        }
                     }
                     catch (Exception e)
                     {
                        // On any failure the message replaces the log and shownLines is reset, so
                        // the next successful fetch redraws even if the log is unchanged.
                        logText.setText( Messages.X4ServerLogView_preview_not_available );
                        shownLines = Collections.emptyList();
                     }
                  }
               } );
               try
               {
                  // Interrupting this sleep lets dispose end the loop without waiting out the five
                  // seconds.
                  Thread.sleep( 5000 );
               }
               catch (InterruptedException e)
               {}
            }
         }
      } );
      readX4ServerThread.start();
   }

   private String convertToText( List<LogLine> logX4Server )
   {
      StringBuilder builder = new StringBuilder();
      logX4Server.stream().forEach( e -> formatLog( builder, e ) );
      return builder.toString();
   }

   private StringBuilder formatLog( StringBuilder builder, LogLine e )
   {
      // Each line is the timestamp as year-month-day hour:minute:second.millis, a space, the log
      // text and the platform line separator.
      return builder.append( dateFormat.format( e.getTimestamp().toGregorianCalendar().getTime() ) ).append( " " )
        .append( e.getLog() ).append( System.lineSeparator() );
   }

   @Override
   public void dispose()
   {
      // The flag is cleared before the interrupt so the woken thread leaves the loop; join waits
      // for it, so no new task is posted after the font is disposed.
      alive = false;
      if (readX4ServerThread != null)
      {
         readX4ServerThread.interrupt();
         try
         {
            readX4ServerThread.join();
         }
         catch (InterruptedException e)
         {}
      }
      resourceManager.dispose();
      super.dispose();
   }

   /**
    * Numbers each line with a bullet in a gray gutter. The gutter is 12 pixels per digit of the
    * line count plus one, e.g. 999 lines give 1000, four digits, 48 pixels.
    */
   private void setTextLineStyle()
   {
      logText.addLineStyleListener( new LineStyleListener()
      {
         @Override
         public void lineGetStyle( LineStyleEvent e )
         {
            // Using the line index as bullet index makes each line show its own number.
            e.bulletIndex = logText.getLineAtOffset( e.lineOffset );

            StyleRange style = new StyleRange();
            style.metrics = new GlyphMetrics( 0, 0,
              Integer.toString( logText.getLineCount() + 1 ).length() * 12 );
            style.foreground = GUIHelper.getColor( 150, 150, 150 );
            e.bullet = new Bullet( ST.BULLET_NUMBER, style );
         }
      } );
   }
}
