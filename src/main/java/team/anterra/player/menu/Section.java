/*
 * Names the top-level menu sections that SectionsLiveData adds and removes.
 */
package team.anterra.player.menu;

public enum Section
{
    channels,
    movies,
    collections,
    app,
    pages,
    webbrowser,
    settings
}
