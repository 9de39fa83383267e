package co.lanritra.app.modules.createvariantoption;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.OnStartDragListener;
import co.lanritra.app.ProductOptionAddedEvent;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.FragmentProductOptionListBinding;
import co.lanritra.app.models.variant.GlobalProductOption;
import co.lanritra.app.models.variant.ProductOptionModel;
import co.lanritra.app.models.variant.VariantOptionType;
import co.lanritra.app.modules.createvariantoption.adapter.ProductGlobalOptionAdapter;
import co.lanritra.app.repository.variant.VariantRepository;

import com.google.android.flexbox.FlexboxLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of CreateVariantOptionActivity: the product's options of one type (e.g. its sizes),
 * which can be dragged into order, renamed or deleted, and a box that searches the usual options
 * of that type (tap one to add it) or adds what was typed.
 */
public class ProductOptionListFragment extends BaseFragment implements OnProductOptionClickListener, OnStartDragListener {

    private static final String KEY_POSITION = "position";

    private FragmentProductOptionListBinding binding;
    private VariantOptionType optionType;
    private String catalogueId;
    private String productId;
    private ProductOptionsAdapter optionsAdapter;
    private ProductGlobalOptionAdapter globalOptionAdapter;
    private final List<GlobalProductOption> globalOptions = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;

    public static ProductOptionListFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        ProductOptionListFragment fragment = new ProductOptionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentProductOptionListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CreateVariantOptionActivity activity = (CreateVariantOptionActivity) requireActivity();
        optionType = activity.getOptionType(getArguments().getInt(KEY_POSITION));
        catalogueId = activity.getCatalogueId();
        productId = activity.getProductId();
        if (optionType == null) {
            return;
        }

        optionsAdapter = new ProductOptionsAdapter(requireContext(), optionType.getProductOptionModels(), this);
        optionsAdapter.setOnProductOptionClickListener(this);
        binding.recyclerProductOptions.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerProductOptions.setNestedScrollingEnabled(false);
        binding.recyclerProductOptions.setAdapter(optionsAdapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            private int dragFrom = RecyclerView.NO_POSITION;
            private int dragTo = RecyclerView.NO_POSITION;

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                if (dragFrom == RecyclerView.NO_POSITION) {
                    dragFrom = viewHolder.getAdapterPosition();
                }
                dragTo = target.getAdapterPosition();
                return optionsAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION && dragFrom != dragTo) {
                    optionsAdapter.onDrop(dragFrom, dragTo);
                }
                dragFrom = RecyclerView.NO_POSITION;
                dragTo = RecyclerView.NO_POSITION;
            }
        });
        itemTouchHelper.attachToRecyclerView(binding.recyclerProductOptions);

        globalOptionAdapter = new ProductGlobalOptionAdapter(requireContext(), globalOptions, optionType.getType());
        globalOptionAdapter.setOnItemClickListener(option -> addOption(option.getLabel(), option.getRgb()));
        globalOptionAdapter.setOnProductGlobalOptionListener(option -> {
        });
        binding.recyclerGlobalOptions.setLayoutManager(new FlexboxLayoutManager(requireContext()));
        binding.recyclerGlobalOptions.setNestedScrollingEnabled(false);
        binding.recyclerGlobalOptions.setAdapter(globalOptionAdapter);

        binding.editOptionValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                globalOptionAdapter.getFilter().filter(s.toString().trim());
            }
        });
        binding.editOptionValue.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addTypedOption();
                return true;
            }
            return false;
        });
        binding.textAddOption.setOnClickListener(v -> addTypedOption());

        loadGlobalOptions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * The usual options of this type, less those the product already has.
     */
    private void loadGlobalOptions() {
        VariantRepository.getInstance().getGlobalProductOptions(optionType.getType()).observe(getViewLifecycleOwner(), resource -> {
            if (resource == null || binding == null) {
                return;
            }
            List<GlobalProductOption> data = resource.getData();
            if (data == null && VariantOptionType.Type.COLORS.name().equals(optionType.getType())) {
                data = VariantRepository.getInstance().getStaticProductColorOptions();
            }
            binding.progressGlobalOptions.setVisibility(data == null && resource.getStatus() == co.lanritra.app.network.Resource.Status.LOADING ? View.VISIBLE : View.GONE);
            if (data == null) {
                return;
            }
            globalOptions.clear();
            for (GlobalProductOption option : data) {
                if (!hasOption(option.getLabel())) {
                    globalOptions.add(option);
                }
            }
            globalOptionAdapter.refresh();
        });
    }

    private boolean hasOption(String label) {
        for (ProductOptionModel model : optionType.getProductOptionModels()) {
            if (model.getLabel() != null && model.getLabel().equalsIgnoreCase(label)) {
                return true;
            }
        }
        return false;
    }

    private void addTypedOption() {
        String value = binding.editOptionValue.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        addOption(value, null);
    }

    private void addOption(String value, List<Integer> rgb) {
        if (hasOption(value)) {
            Utility.showToast(getString(R.string.duplicate_tag_not_allowed));
            return;
        }
        setAdding(true);
        VariantRepository.getInstance().createProductOption(catalogueId, productId, optionType.getType(), value, rgb, false, null)
                .observe(getViewLifecycleOwner(), apiData -> {
                    if (apiData == null) {
                        return;
                    }
                    setAdding(false);
                    ProductOptionModel created = apiData.getBody();
                    if (created == null) {
                        Utility.showToast(getString(R.string.something_went_wrong));
                        return;
                    }
                    if (!optionType.getProductOptionModels().contains(created)) {
                        optionType.addProductVariantOption(created);
                    }
                    optionsAdapter.refresh();
                    globalOptionAdapter.removeItem(created);
                    binding.editOptionValue.setText("");
                    EventBus.getDefault().post(new ProductOptionAddedEvent());
                });
    }

    private void setAdding(boolean adding) {
        if (binding == null) {
            return;
        }
        binding.progressAddOption.setVisibility(adding ? View.VISIBLE : View.GONE);
        binding.textAddOption.setVisibility(adding ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDelete(ProductOptionModel productOptionModel) {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_option, productOptionModel.getLabel()))
                .setPositiveButton(R.string.delete, (DialogInterface dialog, int which) ->
                        VariantRepository.getInstance().deleteOption(productId, optionType.getType(), productOptionModel.getOptionId())
                                .observe(getViewLifecycleOwner(), apiData -> {
                                    if (apiData == null) {
                                        return;
                                    }
                                    if (apiData.getThrowable() != null) {
                                        Utility.showToast(getString(R.string.something_went_wrong));
                                        return;
                                    }
                                    optionType.getProductOptionModels().remove(productOptionModel);
                                    optionsAdapter.refresh();
                                    globalOptionAdapter.addOption(productOptionModel);
                                }))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onEdit(ProductOptionModel productOptionModel) {
        final EditText input = new EditText(requireContext());
        input.setText(productOptionModel.getLabel());
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(requireContext())
                .setTitle(optionType.getName())
                .setView(input)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String value = input.getText().toString().trim();
                    if (TextUtils.isEmpty(value) || value.equals(productOptionModel.getLabel())) {
                        return;
                    }
                    VariantRepository.getInstance().editProductOption(productId, optionType.getType(), productOptionModel.getOptionId(),
                            value, productOptionModel.getRgb(), productOptionModel.getSet(), productOptionModel.getSetQuantity())
                            .observe(getViewLifecycleOwner(), apiData -> {
                                if (apiData == null) {
                                    return;
                                }
                                if (apiData.getThrowable() != null) {
                                    Utility.showToast(getString(R.string.something_went_wrong));
                                    return;
                                }
                                productOptionModel.setLabel(value);
                                optionsAdapter.refresh();
                            });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onReordered(List<ProductOptionModel> productOptionModels, int fromPosition, int toPosition) {
        VariantRepository.getInstance().reorderProductOptions(productId, optionType.getType(), new ArrayList<>(productOptionModels), fromPosition, toPosition)
                .observe(getViewLifecycleOwner(), apiData -> {
                    if (apiData != null && apiData.getThrowable() != null) {
                        Utility.showToast(getString(R.string.something_went_wrong));
                    }
                });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onResumeCalled() {
    }
}
