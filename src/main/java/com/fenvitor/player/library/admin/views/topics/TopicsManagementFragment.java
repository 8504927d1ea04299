/*
 * Lets an admin list, add, edit and delete the topics of the current station. When its view is
 * created the fragment downloads the station's topics into a list it shares with the nested
 * TopicsAdapter, so rows read straight from that list. The add button and each row open
 * TopicDialog, which sends a create or update request and hands the returned topic back through
 * TopicListener; the caller then appends it or replaces the row. Deletion goes through a
 * confirmation dialog and removes the row only after the server call succeeds. Every change to the
 * shared list is followed by notifyDataSetChanged.
 */
package com.fenvitor.player.library.admin.views.topics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.station.StationManagerAdmin;
import com.fenvitor.player.library.admin.managers.topics.TopicsManagerAdmin;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.functions.Action1;

public class TopicsManagementFragment extends Fragment {
    private RecyclerView categoryList;
    private RecyclerView.LayoutManager layoutManager;
    private Button addCategory;
    private TopicsAdapter topicsAdapter;
    /**
     * Created once per fragment instance and handed to the adapter by reference; the download,
     * add, edit and delete paths all mutate this one list.
     */
    private List<Topic> topics = new ArrayList<>();
    /**
     * Only the download subscription is held; the other requests subscribe inside the dialogs and
     * the adapter without keeping a handle.
     */
    private Subscription topicsSubscription;

    public static Fragment newInstance() {
        return new TopicsManagementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.an_admin_topics_management_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoryList = (RecyclerView) view.findViewById(R.id.category_list);
        addCategory = (Button) view.findViewById(R.id.add_category);
        layoutManager = new LinearLayoutManager(getActivity());
        categoryList.setLayoutManager(layoutManager);

        // Inside this class the simple name resolves to the nested static TopicsAdapter, which
        // takes a FragmentManager for showing its dialogs, not the package-level selection
        // adapter.
        topicsAdapter = new TopicsAdapter(getActivity().getSupportFragmentManager(), topics);
        categoryList.setAdapter(topicsAdapter);

        addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null topic is stored in the arguments, which puts the dialog in create mode
                // with empty fields.
                TopicDialog dialog = TopicDialog.newInstance(null);
                dialog.setTopicListener(new TopicListener() {
                    @Override
                    public void onTopicUpdated(Topic topic) {
                        // Appends the topic emitted by createTopic, not the one the dialog built
                        // from the typed text.
                        topics.add(topic);
                        topicsAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show(getFragmentManager(), "add_category");
            }
        });

        // Runs on each view creation, so recreating the view refetches the list.
        downloadCategories();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.an_admin_category_management));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The download may still be pending when the view goes; unsubscribing stops its callbacks
        // from updating an adapter whose RecyclerView is gone.
        if (topicsSubscription != null) {
            topicsSubscription.unsubscribe();
        }
    }

    private void downloadCategories() {
        // Reads the station id from AdminManager at call time and subscribes with separate success
        // and error actions; the returned Subscription is kept for onDestroyView.
        topicsSubscription = StationManagerAdmin.getInstance().getTopics(AdminManager.getInstance().getCurrentStation().getId()).subscribe(new Action1<List<Topic>>() {
            @Override
            public void call(List<Topic> t) {
                // Clearing first makes each emission replace the list, so a second download, e.g.
                // after the view is recreated, does not duplicate rows.
                topics.clear();
                topics.addAll(t);
                topicsAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // The error can arrive after the fragment is detached, when getActivity returns
                // null and a Toast would have no context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "failed to load topics", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows each topic's name with its description and wires the row click to an edit dialog and
     * the delete button to a confirmation dialog; it reads and writes the list it was given, which
     * the fragment shares.
     */
    public static class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.ViewHolder> {
        private List<Topic> categories;
        /**
         * Used only to show the edit dialog.
         */
        private FragmentManager fragmentManager;

        public TopicsAdapter(FragmentManager fragmentManager, List<Topic> categories) {
            this.categories = categories;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.an_admin_category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final Topic topic = categories.get(position);
            holder.name.setText(topic.getName());
            // Measuring with 0 specs (UNSPECIFIED) gives the name's natural width before layout,
            // which becomes the indent of the description's first line.
            holder.name.measure(0, 0);
            SpannableString s = new SpannableString(topic.getDescription());
            // Standard(first, rest) indents only the first line: if the name measures 180 px, the
            // description's first line starts 180 px in and later lines start at 0.
            s.setSpan(new LeadingMarginSpan.Standard(holder.name.getMeasuredWidth(), 0), 0, s.length(), 0);
            holder.description.setText(s);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the row's topic opens the dialog in edit mode with its name and
                    // description filled in.
                    TopicDialog topicDialog = TopicDialog.newInstance(topic);
                    topicDialog.setTopicListener(new TopicListener() {
                        @Override
                        public void onTopicUpdated(Topic topic) {
                            // Replaces the entry at the position captured when this row was bound
                            // with the topic emitted by the update call.
                            categories.set(position, topic);
                            notifyDataSetChanged();
                        }
                    });
                    topicDialog.show(fragmentManager, "edit_topic");
                }
            });

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title joins the resource string, the topic name and a question mark with
                    // no separator added.
                    AlertDialog alertDialog = new AlertDialog.Builder(holder.itemView.getContext())
                            .setTitle(v.getContext().getString(R.string.an_admin_delete_topic) + topic.getName() + "?")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is removed only when the delete call emits a
                                    // response; removal matches by Topic equality. On failure the
                                    // row stays.
                                    TopicsManagerAdmin.getInstance().deleteTopic(topic.getId()).subscribe(new Action1<ResponseBody>() {
                                        @Override
                                        public void call(ResponseBody response) {
                                            categories.remove(topic);
                                            notifyDataSetChanged();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                            Toast.makeText(holder.itemView.getContext(), "failed to delete topic", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Dismisses at once, without waiting for the delete call's
                                    // result.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(v.getContext().getString(R.string.an_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .create();
                    alertDialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView description;
            public View deleteBtn;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.an_push_category);
                deleteBtn = itemView.findViewById(R.id.delete);
                description = (TextView) itemView.findViewById(R.id.description);
            }
        }
    }

    /**
     * Called by TopicDialog with the topic emitted after a successful create or update; it is not
     * called on failure.
     */
    public interface TopicListener {
        void onTopicUpdated(Topic topic);
    }

    public static class TopicDialog extends DialogFragment {
        /**
         * Argument key for the topic to edit; a null value under it means create mode.
         */
        private static final String KEY_CATEGORY = "key_category";
        private EditText categoryName;
        private EditText categoryDescription;
        private Button okBtn;
        private Button cancelBtn;
        private Topic topic;
        /**
         * A plain field not kept in the arguments, so a dialog recreated by the system has no
         * listener and the null checks skip the notification.
         */
        private TopicListener topicListener;

        public static TopicDialog newInstance(Topic topic) {
            Bundle bundle = new Bundle();
            // putSerializable requires Topic to be Serializable; the topic is read back in
            // onViewCreated.
            bundle.putSerializable(KEY_CATEGORY, topic);
            TopicDialog topicDialog = new TopicDialog();
            topicDialog.setArguments(bundle);
            return topicDialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.an_admin_category_dialog, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Null here means create mode; otherwise the fields are prefilled below.
            topic = (Topic) getArguments().getSerializable(KEY_CATEGORY);
            categoryName = (EditText) view.findViewById(R.id.category_name);
            categoryDescription = (EditText) view.findViewById(R.id.category_description);
            okBtn = (Button) view.findViewById(R.id.ok_btn);
            cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

            if (topic != null) {
                categoryDescription.setText(topic.getDescription());
                categoryName.setText(topic.getName());
            }

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topic == null) {
                        // Disabling blocks a repeat tap: once topic is assigned below, a second
                        // tap would take the edit branch and send an update for the unsaved topic.
                        okBtn.setEnabled(false);
                        topic = new Topic();
                        topic.setName(categoryName.getText().toString());
                        topic.setDescription(categoryDescription.getText().toString());
                        createTopic();
                    } else {
                        // Edit mode sends a copy of the argument's topic with the entered text,
                        // so the topic shown in the list keeps its saved values.
                        Topic edited = new Topic();
                        // Only the id is copied, so any other Topic fields are left at their
                        // defaults in the update request.
                        edited.setId(topic.getId());
                        topic = edited;
                        topic.setName(categoryName.getText().toString());
                        topic.setDescription(categoryDescription.getText().toString());
                        updateTopic();
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        private void updateTopic() {
            // The action's parameter shadows the topic field, so the listener gets the topic
            // emitted by the update call, not the one sent.
            StationManagerAdmin.getInstance().updateTopic(AdminManager.getInstance().getCurrentStation().getId(), topic).subscribe(new Action1<Topic>() {
                @Override
                public void call(Topic topic) {
                    if (topicListener != null) {
                        topicListener.onTopicUpdated(topic);
                    }
                    dismiss();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(getActivity(), "failed to save topic", Toast.LENGTH_SHORT).show();
                    // Failure also closes the dialog, so the typed name and description are
                    // discarded.
                    dismiss();
                }
            });

        }

        private void createTopic() {
            // Same flow as updateTopic but for a new topic; in the fragment the listener appends
            // the result.
            StationManagerAdmin.getInstance().createTopic(AdminManager.getInstance().getCurrentStation().getId(), topic).subscribe(new Action1<Topic>() {
                @Override
                public void call(Topic topic) {
                    if (topicListener != null) {
                        topicListener.onTopicUpdated(topic);
                    }
                    dismiss();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(getActivity(), "failed to save topic", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }

        public void setTopicListener(TopicListener topicListener) {
            // Must be set before the save completes, since the success callbacks read it only
            // then.
            this.topicListener = topicListener;
        }
    }
}
