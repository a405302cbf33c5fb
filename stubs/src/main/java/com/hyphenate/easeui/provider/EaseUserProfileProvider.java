// Stand-in for EaseUserProfileProvider of the EaseIMKit UI kit (com.hyphenate.easeui.provider),
// which runs only on the chat SDK that cannot run here: the app's source of names and avatars.
package com.hyphenate.easeui.provider;

import com.hyphenate.easeui.domain.EaseUser;

public interface EaseUserProfileProvider {

    EaseUser getUser(String username);
}
