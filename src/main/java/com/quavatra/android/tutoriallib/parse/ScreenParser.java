/*
 * Loads tutorial page definitions from the app's assets using Gson. The constructor reads an index
 * JSON under tutscreens/ into a map from key to a list of page ids. getPagesForKey then reads
 * tutscreens/<id>.json for each id of a key and parses it into a TutorialPage tagged with that id.
 * readFile is the shared reader and returns null for a missing asset so callers can skip it.
 */
package com.quavatra.android.tutoriallib.parse;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenParser
{

  private static final String TAG = "ScreenParser";

  private final Gson gson;

  private final Context context;
  private HashMap<String, List<String>> pageMap;

  public ScreenParser( final Context context, final String indexFile )
  {
    this.context = context;

    this.gson = new Gson();

    initPages( indexFile );
  }

  private void initPages( final String indexFile )
  {
    // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson builds a map
    // of string lists rather than raw values.
    final Type classType = new TypeToken<HashMap<String, List<String>>>()
    {
    }.getType();

    try
    {
      final String json = readFile( context, "tutscreens/" + indexFile );
      if ( json != null )
      {
        this.pageMap = ( HashMap<String, List<String>> ) gson.fromJson( json, classType );
      }
    }
    catch ( final IOException e )
    {
      Log.e( TAG, "could not read tutorial index", e );
    }
  }

  private String readFile( final Context context, final String fileName ) throws IOException
  {
    final StringBuilder contents = new StringBuilder();
    try
    {
      final AssetManager assets = context.getAssets();
      final InputStream is = assets.open( fileName );

      String line = null;
      final BufferedReader r = new BufferedReader( new InputStreamReader( is, "UTF-8" ) );
      while ( ( line = r.readLine() ) != null )
      {
        // Line terminators are dropped and lines are joined directly; JSON still parses because
        // whitespace between tokens is optional.
        contents.append( line );
      }
      r.close();
    }
    catch ( final FileNotFoundException e )
    {
      Log.i( TAG, "no index file present", e );
      // Only a missing asset yields null; any other IOException propagates to the caller.
      return null;
    }

    return contents.toString();
  }

  public Drawable getDrawable( final String resource )
  {
    Drawable drawable = null;
    try
    {
      final String filePath = "tutscreens/images/" + resource + ".png";
      drawable = Drawable.createFromStream( this.context.getAssets().open( filePath ), null );
    }
    catch ( final IOException e )
    {
    }
    // Stays null when the PNG asset cannot be opened, because the IOException is swallowed.
    return drawable;
  }

  public List<TutorialPage> getPagesForKey( final String key )
  {
    List<TutorialPage> pages = new ArrayList<TutorialPage>();
    if ( this.pageMap != null )
    {
      final List<String> pagesIds = this.pageMap.get( key );
      if ( pagesIds != null )
      {
        try
        {
          for ( final String pageId : pagesIds )
          {
            final String fileName = "tutscreens/" + pageId + ".json";
            final String json = readFile( context, fileName );
            // A missing page file is skipped, so the result can hold fewer pages than listed ids.
            if ( json != null )
            {
              final TutorialPage page = gson.fromJson( json, TutorialPage.class );
              page.setId( pageId );
              pages.add( page );
            }
          }
        }
        catch ( final IOException e )
        {
          Log.e( TAG, "could not read tutorial file", e );
          // Any other read failure discards the pages already parsed and returns null instead of a
          // partial list.
          pages = null;
        }
      }
    }
    return pages;
  }
}
