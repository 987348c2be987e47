/*
 * Observable holder for one parsed apps source, fed to AppsRegistry.
 */
package team.anterra.player.applications.state;

import androidx.lifecycle.MutableLiveData;

import team.anterra.player.applications.model.AppInfo;

public class AppLiveData extends MutableLiveData<AppInfo> {


}
