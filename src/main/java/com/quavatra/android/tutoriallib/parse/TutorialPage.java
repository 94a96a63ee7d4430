/*
 * Plain holder for one page. Only id has a setter; the other fields have getters alone, so
 * whatever fills them must write the fields directly.
 */
package com.quavatra.android.tutoriallib.parse;

/**
 * One tutorial page as read from tutscreens/&lt;id&gt;.json: an image name, a title and a text in
 * several languages, the position of the box (left, right or center) and whether the "no more
 * tips" link is shown. The id is the file name, set by the parser.
 */
public class TutorialPage
{
  private String id;
  private String image;
  private LocalizedText title;
  private LocalizedText tutorialText;
  /**
   * Kept as a raw string with no check here, so an unexpected value reaches the caller unchanged.
   */
  private String position;
  /**
   * A boxed Boolean, so a page without this value yields null rather than false, and unboxing it
   * without a null check throws NullPointerException.
   */
  private Boolean showNoMoreTipsVisible;

  public String getId()
  {
    return id;
  }

  public void setId( final String id )
  {
    this.id = id;
  }

  public String getImage()
  {
    return image;
  }

  public LocalizedText getTitle()
  {
    return title;
  }

  public LocalizedText getTutorialText()
  {
    return tutorialText;
  }

  public String getPosition()
  {
    return position;
  }

  public Boolean getShowNoMoreTipsVisible()
  {
    return showNoMoreTipsVisible;
  }

  /**
   * A text in English, German, Dutch and French; languages not given are null.
   */
  public static class LocalizedText
  {
    private String en;
    private String de;
    private String nl;
    private String fr;

    public String getEn()
    {
      return en;
    }

    public String getDe()
    {
      return de;
    }

    public String getNl()
    {
      return nl;
    }

    public String getFr()
    {
      return fr;
    }
  }
}
