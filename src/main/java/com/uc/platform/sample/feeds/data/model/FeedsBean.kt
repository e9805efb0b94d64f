package com.uc.platform.sample.feeds.data.model

/**
 * One page of the feed API: issues of items, and the URL of the next page (absent on the last).
 */
class FeedsBean {
    var issueList: List<IssueListBean>? = null
    var nextPageUrl: String? = null

    class IssueListBean {
        var itemList: List<ItemListBean>? = null

        class ItemListBean {
            var type: String? = null
            var data: DataBean? = null

            class DataBean {
                var id: Int? = null
                var title: String? = null
                var category: String? = null
                /**
                 * In seconds.
                 */
                var duration: Long? = null
                var author: AuthorBean? = null
                var cover: CoverBean? = null

                class AuthorBean {
                    var icon: String? = null
                }

                class CoverBean {
                    var feed: String? = null
                }
            }
        }
    }
}
